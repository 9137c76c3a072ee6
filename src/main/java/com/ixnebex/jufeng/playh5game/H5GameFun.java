/*
 * Prepares and opens an H5 game in a WebView for PlayH5GameActivity. changeViewDirection fetches
 * the game info into h5GameBean on a worker thread, sets the screen orientation from it on the UI
 * thread, and then runs the caller's callback. reqLogin sets the user_token cookie for the game
 * link before loading the host's page. setActivity must come before changeViewDirection for the
 * result to reach the page, and unregister clears the activity so a late fetch only stores the
 * bean.
 */
package com.ixnebex.jufeng.playh5game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixnebex.jufeng.base.manager.Run;
import com.ixnebex.jufeng.base.manager.ThreadManager;
import com.ixnebex.jufeng.playh5game.base.H5GameBean;
import com.ixnebex.jufeng.playh5game.base.Settings;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.jufeng.routing.RouterList;

import java.util.List;

/**
 * H5 游戏页的数据和登录: 取游戏信息 (屏幕方向), 带登录状态 (cookie user_token, 同 App 的网页) 打开游戏
 */
public class H5GameFun {

    /**
     * Written on the worker thread and read on the UI thread; null when the fetch fails.
     */
    public H5GameBean h5GameBean;
    private PlayH5GameActivity mActivity;

    public void setActivity(PlayH5GameActivity activity) {
        mActivity = activity;
    }

    public void register() {
        // Cookies must be accepted, or the token cookie set in reqLogin is not sent.
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /**
     * 页面关闭后不再回调它
     */
    public void unregister() {
        mActivity = null;
    }

    public void setSetting(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Lets game audio and video start without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * 工作线程里取 host 的游戏信息 (取不到时 h5GameBean 为 null), 按它设屏幕方向, 再在 UI 线程运行 done
     */
    public void changeViewDirection(String host, Runnable done) {
        ThreadManager.init().exe(new Run() {
            @Override
            public void run() {
                h5GameBean = H5GameBean.objectFromData(RouterList.get().value("api_req_callback")
                        .callBack(String.class, "sign=h5game_info&host=" + host));
                // Read once into a local, so an unregister between the check and the use cannot
                // null it.
                PlayH5GameActivity activity = mActivity;
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    if (h5GameBean != null) {
                        List<H5GameBean.ItemsBean> items = h5GameBean.getItems();
                        // No items, or "1" in the first item, gives portrait; a value such as "2"
                        // gives landscape.
                        boolean portrait = items == null || items.isEmpty() || "1".equals(items.get(0).getDirection_screen());
                        activity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    // done runs even when the fetch failed, with the orientation left as it was.
                    done.run();
                });
            }
        });
    }

    /**
     * 打开游戏页, 带上当前用户的登录 cookie (未登录时为空, 游戏页会转到登录页)
     */
    public void reqLogin(Context context, WebView webView, String host) {
        String token = Router.getRouter().getLocalString("user_token");
        // A missing token sets an empty value, so the page sees no login.
        CookieManager.getInstance().setCookie(Settings.H5GameLink, "user_token=" + (token == null ? "" : token));
        webView.loadUrl(Settings.H5GameLink + host);
    }

    /**
     * 登录页返回: 登录了 (结果不是取消) 就带新的登录状态重开游戏
     */
    public void onActivityResuleLogin(int resultCode, Intent data, String host, WebView webView) {
        // Any result other than RESULT_CANCELED reloads the game with the token stored at that
        // moment.
        if (resultCode != Activity.RESULT_CANCELED) {
            reqLogin(webView.getContext(), webView, host);
        }
    }
}
