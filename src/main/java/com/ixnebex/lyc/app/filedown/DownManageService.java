/*
 * Runs one background download queue kept in shared lists from DownLoadLists: waiting beans,
 * paused beans and the single running bean. AddDownTask, paseDownTask and removeDownTask change
 * those lists under LOCK. work() starts at most one worker thread, which takes waiting beans in
 * order and hands each to down(). down() runs the bean's transfer through http.file(). It then
 * moves the bean to the paused list unless the transfer succeeded, posts the result, and on
 * success broadcasts End and may start the install.
 */
package com.ixnebex.lyc.app.filedown;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.ixnebex.jufeng.base.BaseApplication;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.funcation.download.DownLoadLists;
import com.ixnebex.lyc.jufeng.game.funcation.download.bean.FileBean;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;

import java.io.File;

import aixi.anlain.filedownload.DownloadListenerDefault;
import aixi.anlain.filedownload.bean.DownloadBean;

/**
 * 下载服务: 一次下载一个 (DownLoadLists 的队列), 存到 外部存储/gamebox/<name>.apk;
 * 下完广播 app.funcation.action (cmd=End), 设置了自动安装 (auto_install, 默认 on) 就交给安装程序
 */
public class DownManageService extends Service {

    /**
     * Guards the wait and paused lists, the run bean and working, which the callers' threads and
     * the worker thread all touch.
     */
    private static final Object LOCK = new Object();
    /**
     * True while a worker thread is draining the queue, so work() never starts a second one.
     */
    private static boolean working;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        work();
        // The queue lives in static fields, so the system is not asked to restart the service
        // after it is killed.
        return START_NOT_STICKY;
    }

    /**
     * 网络请求前调用: 下载队列正在变动时等它变完
     */
    public static void Waitinng() {
        // An empty block still takes LOCK, so this returns only after any thread currently
        // changing the queue has released it.
        synchronized (LOCK) {
        }
    }

    public static void AddDownTask(String host, String url) {
        AddDownTask(host, url, true);
    }

    /**
     * 加入队列 (已暂停的继续); 正在下载或已在等待的不变
     */
    public static void AddDownTask(String name, String url, boolean canPause) {
        synchronized (LOCK) {
            // Beans are looked up by name plus ".apk", the same key used for the saved file name.
            FileBean bean = DownLoadLists.find(name + ".apk");
            if (bean == null) {
                bean = new FileBean(url, name + ".apk", downPath(), canPause);
            } else if (!DownLoadLists.getmPaseList().remove(bean)) {
                return;
            }
            DownLoadLists.getmWaitList().add(bean);
            DownLoadLists.post(DownLoadLists.ADD_WRITE, bean);
        }
        // Called outside LOCK because work() takes LOCK itself and may start the worker.
        work();
    }

    /**
     * 暂停 host 的下载 (不能暂停的任务不变)
     */
    public static void paseDownTask(String host) {
        synchronized (LOCK) {
            FileBean bean = DownLoadLists.find(host + ".apk");
            if (bean == null || !bean.canPase) return;
            // The running bean is only stopped here. down() finds it still set as the run bean and
            // files it as paused, because the result is not success.
            if (bean == DownLoadLists.getmRunBean()) {
                bean.http.stop();
            } else if (DownLoadLists.getmWaitList().remove(bean)) {
                DownLoadLists.getmPaseList().add(bean);
                DownLoadLists.post(DownLoadLists.PASE, bean);
            }
        }
    }

    /**
     * 取消 host 的下载, 删掉下了一半的文件
     */
    public static void removeDownTask(String host) {
        synchronized (LOCK) {
            FileBean bean = DownLoadLists.find(host + ".apk");
            if (bean == null) return;
            if (bean == DownLoadLists.getmRunBean()) {
                // Clearing the run bean before stop() tells down() the task was cancelled, so it
                // drops the bean instead of pausing it.
                DownLoadLists.setRunBean(null);
                bean.http.stop();
            } else {
                DownLoadLists.getmWaitList().remove(bean);
                DownLoadLists.getmPaseList().remove(bean);
            }
            new File(bean.mSaveFilePath, bean.mFileName + ".part").delete();
            DownLoadLists.post(DownLoadLists.REMOVE, bean);
        }
    }

    private static String downPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/gamebox";
    }

    private static void work() {
        synchronized (LOCK) {
            // The check and the set happen under one lock, so two callers cannot both start a
            // worker.
            if (working || DownLoadLists.getmWaitList().isEmpty()) return;
            working = true;
        }
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                // Stays false when down() throws, so the finally block can reset the state.
                boolean idle = false;
                try {
                    while (true) {
                        FileBean bean;
                        synchronized (LOCK) {
                            // working is cleared in the same lock that sees the queue empty. A
                            // task added after this point therefore starts a new worker.
                            if (DownLoadLists.getmWaitList().isEmpty()) {
                                working = false;
                                idle = true;
                                return;
                            }
                            bean = DownLoadLists.getmWaitList().remove(0);
                            if (bean.http == null) bean.createHttp();
                            DownLoadLists.setRunBean(bean);
                        }
                        down(bean);
                    }
                } finally {
                    if (!idle) {
                        // 出错停下: 丢下这个任务, 队列可以再开始
                        synchronized (LOCK) {
                            DownLoadLists.setRunBean(null);
                            working = false;
                        }
                    }
                }
            }
        });
    }

    /**
     * 下载一个任务, 结束后按结果放进暂停队列或通知下载完成
     */
    private static void down(FileBean bean) {
        // Starts as PASE. A transfer that reports neither error nor success, such as one stopped
        // by paseDownTask, ends up in the paused list.
        final int[] end = {DownLoadLists.PASE};
        bean.http.setDownloadListener(new DownloadListenerDefault() {
            @Override
            public void start(DownloadBean mBean) {
                bean.mFileSize = mBean.getMSize();
                DownLoadLists.post(DownLoadLists.START, bean);
            }

            @Override
            public void merage(DownloadBean mBean) {
                DownLoadLists.post(DownLoadLists.MERAGE, bean);
            }

            @Override
            public void error(DownloadBean mBean) {
                end[0] = DownLoadLists.ERROR;
            }

            @Override
            public void success(DownloadBean mBean) {
                end[0] = DownLoadLists.SUCCESS;
            }
        });
        bean.http.file();
        synchronized (LOCK) {
            // removeDownTask has already cleared the run bean and posted REMOVE, so this only
            // deletes the part file left behind.
            if (DownLoadLists.getmRunBean() != bean) {
                // 下载中被取消
                new File(bean.mSaveFilePath, bean.mFileName + ".part").delete();
                return;
            }
            DownLoadLists.setRunBean(null);
            if (end[0] != DownLoadLists.SUCCESS) DownLoadLists.getmPaseList().add(bean);
        }
        DownLoadLists.post(end[0], bean);
        if (end[0] == DownLoadLists.SUCCESS) {
            Context context = BaseApplication.getCont();
            Intent intent = new Intent("app.funcation.action");
            intent.setPackage(context.getPackageName());
            intent.putExtra("cmd", "End");
            context.sendBroadcast(intent);
            // The value read for auto_install, with "on" passed alongside, must equal "on".
            if ("on".equals(RouterList.get().value("data_local_pull").callBack(String.class, "on", "auto_install"))) {
                // Strips the 4-character ".apk" suffix, so "game.apk" becomes "game", the name the
                // task was added under.
                MainViewAvtivity.getmJs(context).InStallApk(bean.mFileName.substring(0, bean.mFileName.length() - 4));
            }
        }
    }
}
