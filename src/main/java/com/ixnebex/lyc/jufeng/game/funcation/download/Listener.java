/*
 * Callbacks for download queue events; DownLoadLists.post calls the method that matches the event
 * code and passes the same copy of the task to every listener.
 */
package com.ixnebex.lyc.jufeng.game.funcation.download;

import com.ixnebex.lyc.jufeng.game.funcation.download.bean.FileBean;

/**
 * 下载队列的事件, 各收到该任务的一个副本 (可在任意线程被调用)
 */
public interface Listener {

    void success(FileBean copy);

    void error(FileBean copy);

    void pase(FileBean copy);

    void start(FileBean copy);

    void merage(FileBean copy);

    void addWrite(FileBean copy);

    void remove(FileBean copy);
}
