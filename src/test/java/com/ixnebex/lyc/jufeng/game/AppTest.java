package com.ixnebex.lyc.jufeng.game;

import android.app.Application;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;

import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import server.Server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's code under Robolectric against the server stand-in (one per JVM, the app's
 * setting pointed at it). After each test the process-wide singletons are dropped, as when the
 * process ends, so that the next test's Application starts them afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Singletons that live as long as the process: "class#field". */
    private static final String[] PROCESS = {
            "com.ixnebex.jufeng.routing.RouterList#mActivityMap",
            "com.ixnebex.jufeng.routing.ActivityTask#mTask",
            "com.ixnebex.jufeng.routing.ActivityTask#mLinkedList",
            "com.ixnebex.jufeng.database.local.LocalImpl#mLocal",
            "com.ixnebex.jufeng.database.http.HttpImpl#mHttp",
            "com.ixnebex.jufeng.base.data.AppSetting#CID",
            "com.ixnebex.jufeng.base.data.UserInfor#userInfor",
            // S
            "com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity#mJs",
            "com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity#mUserInfo",
            "com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity#activity",
            "com.ixnebex.lyc.app.App.JavaScriptObject#gameRecom",
            "com.ixnebex.lyc.app.publish.LocalImageHelper#instance",
            "com.net1798.sdk.Sdk#sdk",
            "com.ixnebex.lyc.app.App.MyAppcation#appContext",
            "com.ixnebex.lyc.app.main.InitAppActivity#activity",
            "com.ixnebex.lyc.jufeng.game.sql.UserSQL#instance",
            "com.ixnebex.lyc.jufeng.game.utils.HandlerUtils#mainHandler",
            "com.ixnebex.lyc.jufeng.game.utils.HandlerUtils#handler",
            "com.ixnebex.lyc.jufeng.game.utils.HandlerUtils#runs",
            "com.ixnebex.lyc.jufeng.game.http.Vhttp#requestQueue",
            "com.ixnebex.lyc.jufeng.game.activity.LoginActivity#LoadingOver",
            "com.ixnebex.lyc.jufeng.game.activity.ShanyanActivity#LoadingOver",
            "com.ixnebex.lyc.jufeng.game.wxapi.WXEntryActivity#callBack",
            "com.yanzhenjie.permission.PermissionActivity#pending",
            "com.yanzhenjie.permission.PermissionActivity#done",
            "com.tencent.android.tpush.XGPushManager#accounts",
            "com.tencent.android.tpush.XGPushManager#tags",
            "com.ixnebex.lyc.jufeng.game.activity.fragment.FragmentFactory#fragmentMap",
            // M
            "com.ixnebex.jufeng.smallfeatures.footprint.FootprintActivity#context",
            "com.ixnebex.jufeng.thirdpart.activity.ThirdPartShareActivity#success",
            "com.ixnebex.jufeng.thirdpart.activity.ThirdPartShareActivity#error",
            "com.ixnebex.jufeng.thirdpart.ThirdPartWXHandler#mApi",
            "com.ixnebex.jufeng.thirdpart.ThirdPartWXHandler#mHandler",
            // P
            "com.ixnebex.lyc.jufeng.game.funcation.download.DownLoadLists#listeners",
            "com.ixnebex.lyc.jufeng.game.funcation.download.DownLoadLists#mWaitList",
            "com.ixnebex.lyc.jufeng.game.funcation.download.DownLoadLists#mPaseList",
            "com.ixnebex.lyc.jufeng.game.funcation.download.DownLoadLists#mRunBean",
            "com.ixnebex.lyc.jufeng.game.activity.fragment.play.PlayFragmentFactory#fragmentMap",
            "com.ixnebex.lyc.jufeng.game.activity.fragment.play.PlayRecFragment#disposable",
            // the file provider's roots (each test has its own storage directory)
            "android.support.v4.content.FileProvider#sCache",
            // N
            "android.support.v4.content.FileProvider#sCache",
            "com.ixnebex.lyc.app.main.MyWebView#instance",
            "com.ixnebex.lyc.app.main.MyWebView#mWebTitle",
            "com.ixnebex.lyc.app.main.MyWebView#PICTURE_FILE",
            "com.ixnebex.lyc.app.main.MyWebView#refHandler",
            "com.ixnebex.lyc.app.main.MyWebView#refWebView",
            "com.ixnebex.lyc.app.main.MainWebFragment#webview",
            "com.ixnebex.lyc.app.main.MainWebFragment#PICTURE_FILE",
            "com.ixnebex.lyc.app.main.MainWebFragment#refHandler",
            "com.ixnebex.lyc.app.main.MainWebFragment#refWebView",
            "com.ixnebex.lyc.app.main.MyWebFragment#webview",
            "com.ixnebex.lyc.app.main.MyWebFragment#PICTURE_FILE",
            "com.ixnebex.lyc.app.main.MyWebFragment#refHandler",
            "com.ixnebex.lyc.app.main.MyWebFragment#refWebView",
            "com.ixnebex.lyc.jufeng.game.activity.fragment.information.InformationFragmentFactory#fragmentList",
            "com.ixnebex.lyc.jufeng.game.activity.fragment.NewsFragment#tabLayout",
            "com.ixnebex.lyc.jufeng.game.activity.fragment.NewsFragment#toTop",
            "com.ixnebex.lyc.jufeng.game.activity.fragment.information.video.activity.PreloadManager#sPreloadManager",
            "com.ixnebex.lyc.jufeng.game.activity.fragment.information.video.activity.VideoActivity#mLoadingAnim",
            // U
            "com.ixnebex.lyc.jufeng.game.activity.FeedBackActivity#Me",
            // V
            "com.ixnebex.lyc.jufeng.game.server.SocketService#mWebSocketClient",
            "com.ixnebex.lyc.jufeng.game.server.SocketService#pending",
            // T
            "com.ixnebex.lyc.jufeng.game.activity.transactionUser.TraderUserInfo#instance",
            "com.ixnebex.lyc.jufeng.game.mvp.IMvpBaseModel#mDisposables",
            "com.ixnebex.lyc.jufeng.game.utils.FingerprintUtils#sFingerprintUtils",
    };

    protected static Server server;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // the device's storage, which the app names by path
        new File("/sdcard").mkdirs();
        server = Server.shared();
    }

    @Before
    public void startModules() {
        // the manifest's Application (MyAppcation) has registered every module
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void endProcess() throws Exception {
        // the app's workers finish what the test started, and what they posted runs (with the frames it asks for), so that none of it acts in the next test
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end; quiet = appCodeRuns() ? 0 : quiet + 1) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // its timers (RxJava's intervals, which post to the main looper) end with the process too
        Schedulers.shutdown();
        Schedulers.start();
        // and its windows, so that no frame of theirs is drawn in the next test
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        windows.getClass().getMethod("closeAll", IBinder.class, String.class, String.class).invoke(windows, null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // the crash handlers the app installed end with the process (else the next start wraps them in a loop)
        Thread.setDefaultUncaughtExceptionHandler(null);
        for (String entry : PROCESS) {
            String[] parts = entry.split("#");
            Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            Object value = field.get(null);
            if (Modifier.isFinal(field.getModifiers()) || value instanceof Map || value instanceof Collection) {
                if (value instanceof Map) ((Map<?, ?>) value).clear();
                if (value instanceof Collection) ((Collection<?>) value).clear();
            } else {
                field.set(null, null);
            }
        }
    }

    /** Tells the test that a worker reached this point, and holds the worker there until the test lets it go on. */
    protected static void hold(CountDownLatch reached, CountDownLatch go) {
        reached.countDown();
        try {
            go.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A stand-in account like player1's, under a new id and this name, with these fields (name, value, ...) changed. */
    protected static JsonObject account(String name, String... fields) {
        JsonObject user = server.accounts.byId("10001").deepCopy();
        user.addProperty("userid", server.accounts.newId());
        user.addProperty("account", name);
        for (int i = 0; i < fields.length; i += 2) {
            user.addProperty(fields[i], fields[i + 1]);
        }
        server.accounts.add(user);
        return user;
    }

    /** The bridge made anew, its encrypted request of this action held (see hold). */
    protected static void holdRequest(String action, CountDownLatch reached, CountDownLatch go) {
        MainViewAvtivity.setmJs(new JavaScriptObject(RuntimeEnvironment.getApplication()) {
            @Override
            public String encryptionPost(String controller, String asked, String params) {
                if (action.equals(asked)) {
                    hold(reached, go);
                }
                return super.encryptionPost(controller, asked, params);
            }
        });
    }

    /** Whether a thread other than this one is running (not waiting or sleeping) in the app's code. */
    private static boolean appCodeRuns() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() != Thread.State.RUNNABLE) continue;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.ixnebex.") || frame.getClassName().startsWith("com.net1798.")) return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds; workers post their results to it. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
