/*
 * General static helpers that share an application context set once by Init. When Init has not
 * run, they fall back to the base application instance; cache directories and toasts depend on
 * this context. Other helpers cover status bar height, activity liveness, clearing a field by
 * reflection and the web login cookie.
 */
package com.ixnebex.lyc.jufeng.game.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.ixnebex.jufeng.base.uitool.Ui;
import com.ixnebex.lyc.app.App.AllPublicData;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 通用工具
 */
public class Utils {
    /**
     * Holds the application context rather than the caller's, so keeping it in a static field does
     * not keep an activity alive.
     */
    private static Context mContext;

    public static void Init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static int getStatusBarHeight(Context context) {
        return Ui.getStatusBarHeight(context);
    }

    public static boolean isDestroy(Activity activity) {
        // isDestroyed exists only from API 17, so older versions rely on the null and finishing
        // checks.
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    /**
     * 断开对象持有的字段, 便于回收
     */
    public static void ReleaseRAM(Object object, String field) {
        // Walks up from the runtime class and clears the first field with that name. Any
        // reflection error other than a missing field ends the search without clearing anything.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                f.set(object, null);
                return;
            } catch (NoSuchFieldException e) {
                // 父类里再找
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * 页面登录态: token 写入网页的 cookie
     */
    public static void setLoginCookie(String token) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(AllPublicData.HtmlAppclient, "user_token=" + token);
    }

    /**
     * 缓存目录, 不可用时为 null
     */
    public static File GetCache(String name) {
        Context context = mContext != null ? mContext : com.ixnebex.jufeng.base.BaseApplication.application;
        if (context == null) {
            return null;
        }
        // Prefers the external cache and falls back to internal storage when external storage is
        // unavailable.
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(root, name);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    public static void Toast(String msg) {
        Context context = mContext != null ? mContext : com.ixnebex.jufeng.base.BaseApplication.application;
        // Posting to the main looper lets a caller on any thread show a toast.
        new Handler(Looper.getMainLooper()).post(() -> android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show());
    }
}
