/*
 * Keeps the download queue as static state: at most one running FileBean, waiting and paused
 * lists, and the registered listeners. The lists are CopyOnWriteArrayList and the running task is
 * volatile, so readers on other threads see current values and loops run over snapshots. post
 * hands every listener one copy of the task for an event code. find looks a task up by file name
 * in running, waiting, then paused order.
 */
package com.ixnebex.lyc.jufeng.game.funcation.download;

import com.ixnebex.lyc.jufeng.game.funcation.download.bean.FileBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载队列: 正在下载的一个, 等待的, 暂停的; 变化时通知各 Listener (DownManageService 驱动)
 */
public class DownLoadLists {

    /**
     * Iteration in post runs over a snapshot, so a listener may remove itself during a callback
     * without breaking the loop.
     */
    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private static final List<FileBean> mWaitList = new CopyOnWriteArrayList<>();
    private static final List<FileBean> mPaseList = new CopyOnWriteArrayList<>();
    private static volatile FileBean mRunBean;

    public static void setListener(Listener listener) {
        // Registering the same listener twice, by equals, is ignored.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * 正在下载的任务, 没有时为 null
     */
    public static FileBean getmRunBean() {
        return mRunBean;
    }

    public static List<FileBean> getmWaitList() {
        return mWaitList;
    }

    public static List<FileBean> getmPaseList() {
        return mPaseList;
    }

    /**
     * 停下正在下载的, 清空队列
     */
    public static void clearAll() {
        // Read once into a local so the null check and the stop call see the same task even if
        // another thread swaps mRunBean.
        FileBean run = mRunBean;
        mWaitList.clear();
        mPaseList.clear();
        // Stops the running transfer without posting any event, so listeners are not told about
        // the clear.
        if (run != null && run.http != null) run.http.stop();
        mRunBean = null;
    }

    /**
     * 按文件名 (host.apk) 找任务: 正在下载的, 等待的, 暂停的
     */
    public static FileBean find(String fileName) {
        FileBean run = mRunBean;
        // The running task is checked first, so if the same name were also queued, the running one
        // is returned.
        if (run != null && run.mFileName.equals(fileName)) return run;
        for (FileBean bean : mWaitList) if (bean.mFileName.equals(fileName)) return bean;
        for (FileBean bean : mPaseList) if (bean.mFileName.equals(fileName)) return bean;
        return null;
    }

    public static void setRunBean(FileBean bean) {
        mRunBean = bean;
    }

    /**
     * 把事件 (SUCCESS...REMOVE) 告诉各 Listener
     */
    public static void post(int event, FileBean bean) {
        // One copy is made and goes to all listeners for this event; a code outside 1 to 7 reaches
        // none of them.
        FileBean copy = bean.copy();
        for (Listener listener : listeners) {
            switch (event) {
                case SUCCESS:
                    listener.success(copy);
                    break;
                case ERROR:
                    listener.error(copy);
                    break;
                case PASE:
                    listener.pase(copy);
                    break;
                case START:
                    listener.start(copy);
                    break;
                case MERAGE:
                    listener.merage(copy);
                    break;
                case ADD_WRITE:
                    listener.addWrite(copy);
                    break;
                case REMOVE:
                    listener.remove(copy);
                    break;
            }
        }
    }

    /**
     * Event codes for post; each one maps to one Listener method.
     */
    public static final int SUCCESS = 1, ERROR = 2, PASE = 3, START = 4, MERAGE = 5, ADD_WRITE = 6, REMOVE = 7;
}
