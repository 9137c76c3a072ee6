/*
 * Routes work onto two loopers shared across the app: mainHandler on the main thread, which only
 * acts on TOAST, and handler on a background HandlerThread, which runs the numbered tasks and a
 * list of registered Run objects. Both live in static fields and are created by the constructor,
 * so one HandlerUtils must be built before any static post or postMain call. The post methods
 * target the background handler and the postMain methods the main one. The two-Runnable variants
 * run one task and then hand the second to the other thread.
 */
package com.ixnebex.lyc.jufeng.game.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.App.MyAppcation;
import com.ixnebex.lyc.app.App.UpAppData;
import com.ixnebex.lyc.app.tools.AlarmTool;
import com.ixnebex.lyc.app.tools.Fhttp;
import com.ixnebex.lyc.app.tools.FileModify;
import com.ixnebex.lyc.app.tools.UpLocaFile;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;

import java.util.ArrayList;

public class HandlerUtils {
    private static final String TAG = "HandlerUtils";
    /**
     * Both stay null until the constructor runs; after that, every instance and static call reuses
     * them.
     */
    static Handler mainHandler = null;
    static Handler handler = null;
    public static final int UPDATA_HTML = 1;
    public static final int SETTING_SIGN_WARN = 2;
    public static final int CHECK_APP_VERSION = 3;
    public static final int UP_START_IMAGE = 4;
    public static final int TOAST = 5;
    public static final int REGISTER_HANDLER = 6;
    public static final int UP_USER_LEAVE = 99999;

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public HandlerUtils() {
        // Builds both handlers and starts a new thread when either is null; once both exist, later
        // constructions change nothing.
        if (handler == null || mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper()) {


                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case TOAST:
                            // msg.obj must be a CharSequence or null, since it is cast before the
                            // check; null or empty text shows no Toast.
                            if (!TextUtils.isEmpty((CharSequence) msg.obj)) {
                                Toast toast = Toast.makeText(MyAppcation.appContext, null, Toast.LENGTH_SHORT);
                                toast.setText(String.valueOf(msg.obj));
                                toast.show();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            //创建一个子线程
            HandlerThread mHandlerThread = new HandlerThread("Child Thread");

            mHandlerThread.start();

            //初始化handler
            handler = new Handler(mHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case UPDATA_HTML:
                            // only on wifi
                            if (FileModify.GetNetworkType(MyAppcation.appContext).equals("WIFI")) {
                                // The upload is handed to ThreadManager rather than run on this
                                // background thread.
                                ThreadManager.init().exe(new UpLocaFile());
                            }
                            break;
                        case SETTING_SIGN_WARN://是否准备签到提示
                            // Sets the alarm only when the JS bridge exists, the local setting
                            // sign_warn is "on" and IsLogin returns "1".
                            if (MainViewAvtivity.getmJs() != null && Router.getRouter().getLocalString("sign_warn").equals("on")) {

                                if (MainViewAvtivity.getmJs().IsLogin().equals("1")) {

                                    AlarmTool.SetAlarm(MyAppcation.appContext);
                                }
                            }
                            break;
                        case CHECK_APP_VERSION:
                            // obj false: asked on the settings page, which also wants to hear "up to date"
                            new UpAppData(MyAppcation.appContext, "wqwan", true, !Boolean.FALSE.equals(msg.obj)).run();
                            break;
                        case UP_START_IMAGE:
                            Fhttp.UpLanuchImage();
                            break;
                        case UP_USER_LEAVE:
                            // report the collected action log, then reset it
                            Fhttp.POSTHttpAsy(AllPublicData.RequestUrl + "?sign=UserLeave&deviceID=" + AllPublicData.mDeviceID + "&ActionLog=" + AllPublicData.ActionLogs + "&userID=" + AllPublicData.UserId);
                            AllPublicData.ActionLogs = "";
                            break;
                        case REGISTER_HANDLER:
                            // arg1 selects Run objects by runType, and an arg1 of -1 runs every
                            // registered one; each runs on this background thread in registration
                            // order.
                            for (Run r : runs) {

                                if (msg.arg1 == r.runType || msg.arg1 == -1) {
                                    r.run();
                                }
                            }

                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * register and unRegister replace this list wholesale rather than change it in place, so a
     * loop already iterating the old list does not see the change.
     */
    private static ArrayList<Run> runs = new ArrayList<>();

    /**
     * Removes an earlier entry for the same Run first, so registering twice leaves one entry,
     * appended at the end.
     */
    public static void register(Run ru) {
        unRegister(ru);
        ArrayList<Run> updated = new ArrayList<>(runs);
        updated.add(ru);
        runs = updated;
    }

    /**
     * Removal happens only when contains reports ru present; then every entry whose uid equals
     * ru.uid is dropped.
     */
    public static void unRegister(Run ru) {
        if (runs.contains(ru)) {
            ArrayList<Run> updated = new ArrayList<>();
            for (Run r : runs) {
                if (r.uid != ru.uid) {
                    updated.add(r);
                }
            }
            runs = updated;
        }
    }

    /**
     * In each post and postMain overload only the first time value is used, as a delay in
     * milliseconds; with none the work is queued at once.
     */
    public static void post(int what, long... time) {

        if (time.length == 0)
            handler.sendEmptyMessage(what);
        else
            handler.sendEmptyMessageDelayed(what, time[0]);
    }

    public static void post(Message msg, long... time) {
        if (time.length == 0)
            handler.sendMessage(msg);
        else
            handler.sendMessageDelayed(msg, time[0]);
    }

    public static void post(Runnable run, long... time) {

        if (time.length == 0)
            handler.post(run);
        else
            handler.postDelayed(run, time[0]);

    }

    /**
     * run executes on the background thread, and main is queued on the main thread after run
     * returns.
     */
    public static void post(Runnable run, Runnable main, long... time) {

        if (time.length == 0)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    run.run();
                    postMain(main);
                }
            });
        else
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    run.run();
                    postMain(main);
                }
            }, time[0]);

    }

    public static void postMain(int what, long... time) {

        if (time.length == 0)
            mainHandler.sendEmptyMessage(what);
        else
            mainHandler.sendEmptyMessageDelayed(what, time[0]);

    }

    public static void postMain(Message msg, long... time) {
        if (time.length == 0)
            mainHandler.sendMessage(msg);
        else
            mainHandler.sendMessageDelayed(msg, time[0]);

    }

    public static void postMain(Runnable run, long... time) {

        if (time.length == 0)
            mainHandler.post(run);
        else
            mainHandler.postDelayed(run, time[0]);

    }

    /**
     * Unlike the other postMain overloads, this one needs an instance; run executes on the main
     * thread, then back is queued on the background thread.
     */
    public void postMain(Runnable run, Runnable back, long... time) {
        if (time.length == 0)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    run.run();
                    post(back);
                }
            });
        else
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    run.run();
                    post(back);
                }
            }, time[0]);

    }
}
