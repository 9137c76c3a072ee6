/*
 * Application subclass that starts the app. attachBaseContext installs MultiDex and points two
 * endpoints of the base module's AllPublicData at fixed servers. onCreate publishes the static
 * instance, starts base services and the crash handler, and registers each feature module's
 * router. It then tracks the resumed activity through lifecycle callbacks, and getCachePath picks
 * a cache directory.
 */
package com.ixnebex.lyc.app.App;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.ixnebex.jufeng.api.ApiRouter;
import com.ixnebex.jufeng.base.BaseApplication;
import com.ixnebex.jufeng.base.InitBase;
import com.ixnebex.jufeng.base.data.ServerUrl;
import com.ixnebex.jufeng.database.DataBaseRouter;
import com.ixnebex.jufeng.ossfun.OssFunRouter;
import com.ixnebex.jufeng.playh5game.Play5GameRouter;
import com.ixnebex.jufeng.routing.ActivityTask;
import com.ixnebex.jufeng.smallfeatures.SmallFeaturesRouter;
import com.ixnebex.jufeng.taskmodule.TaskRouter;
import com.ixnebex.jufeng.thirdpart.ThirdPartRouter;
import com.ixnebex.jufeng.turntablelottery.TurntableLotteryRouter;
import com.ixnebex.lyc.jufeng.game.TempRouter;
import com.ixnebex.lyc.jufeng.game.utils.CrashHandler;
import com.ixnebex.lyc.jufeng.game.utils.Log;

import java.io.File;

/**
 * 全局的配置
 */

public class MyAppcation extends BaseApplication {

    private static final String TAG = "MyAppcation";

    /**
     * The last resumed activity; unlike app_now_activity, it keeps its value after a pause.
     */
    public Activity app_activity = null;//当前运行的活动
    /**
     * Set on resume and cleared on pause, so it is non-null only while an activity is in front.
     */
    public Activity app_now_activity = null;//当前正在显示的活动

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        //解决方法数超过65535的问题
        MultiDex.install(this);

        // Writes the base module's copy of AllPublicData, not the one in this package. This runs
        // before onCreate, so the module setup started there already sees these values.
        com.ixnebex.jufeng.base.data.AllPublicData.RequestUrl = ServerUrl.of("https://api.gamebox.example/appclient/app_getinfo.php");// 正式接口
        com.ixnebex.jufeng.base.data.AllPublicData.BaseAPI = ServerUrl.of("https://sdk.gamebox.example/api.php");

    }

    /**
     * Stays null until onCreate runs, so getInstance() returns null before then.
     */
    public static MyAppcation appContext = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first, so getInstance() already works during the initialisations below.
        appContext = this;

        InitBase.instance(getApplicationContext());

        CrashHandler.getInstance().init(this);//捕获异常

        ActivityTask.instance(this);
        new Play5GameRouter().instance();
        new DataBaseRouter().instance(this);
        new TempRouter().instance(this);
        new OssFunRouter().instance(this);
        new TaskRouter().instance(this);
        new ThirdPartRouter().instance(this);
        new ApiRouter().instance(this);
        new TurntableLotteryRouter().instance(this);
        new SmallFeaturesRouter().instance();

        initGlobeActivity();
    }

    public static MyAppcation getInstance() {
       return appContext;
    }

    /**
     * 设备有SD卡用SD卡缓存，没有就用
     * 系统缓存目录 内存不足时可能被会被回收
     */
    public String getCachePath() {
        File cacheDir = null;
        // Uses the external cache only while storage is mounted; otherwise, or when
        // getExternalCacheDir returns null, it uses the internal cache directory.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheDir = this.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = this.getCacheDir();
        }

        // Creates the chosen directory when it does not exist yet.
        if (cacheDir != null && !cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    private void initGlobeActivity() {
        // The callbacks fire for every activity in this process. Only resume and pause change
        // state; the other callbacks just log.
        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.e("onActivityCreated===", "" + app_activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.e("onActivityStarted===", "" + app_activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Both fields now point at the activity that has just come to the front.
                app_now_activity = app_activity = activity;//更新当前的Activity全局实例
                Log.e("onActivityResumed===", "" + app_activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                app_now_activity = null;//更新当前的Activity全局实例
                Log.e("onActivityPaused===", "" + app_activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.e("onActivityStopped===", "" + app_activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Log.e("onActivityStopped===", "" + app_activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.e("onActivityDestroyed===", "" + app_activity);
            }
        });

    }
}
