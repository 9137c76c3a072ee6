/*
 * Process-wide singleton that runs tasks on a shared thread pool or posts them to the main thread.
 * init() creates the pool, the main-thread Handler and the instance on its first call and returns
 * that same instance afterwards. The static pool and handler stay null until then, so init() must
 * be called before exe, run or main. Tasks the pool rejects are logged through Debugger and
 * dropped instead of being thrown to the caller.
 */
package com.ixnebex.jufeng.base.manager;

import android.os.Handler;
import android.os.Looper;

import com.ixnebex.jufeng.base.tools.Debugger;
import com.ixnebex.jufeng.routing.expand.RunableED;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {

    private String TAG = "ThreadManager";

    private static ExecutorService executor;

    private static ThreadManager threadManager;

    private static Handler mHandler;

    private ThreadManager() {
    }

    /**
     * 初始化线程管理器
     */
    public static synchronized ThreadManager init() {
        if (threadManager != null) {
            return threadManager;
        } else {
            // Ten core threads; extra threads up to 30 start only once the 100-slot queue is full,
            // so with 30 running and 100 queued the next task is rejected by AbortPolicy. A zero
            // keep-alive lets extra threads end as soon as they go idle.
            executor = new ThreadPoolExecutor(10, 30,
                    0, TimeUnit.DAYS,
                    new ArrayBlockingQueue<Runnable>(100),
                    new ThreadPoolExecutor.AbortPolicy());
            threadManager = new ThreadManager();
            // Bound to the main looper, so main() runs work on the UI thread whatever thread calls
            // it.
            mHandler = new Handler(Looper.getMainLooper());
            return threadManager;
        }
    }

    public void exe(Run run) {
        try {
            executor.execute(run);
        } catch (RejectedExecutionException e) {
            Debugger.e(e.toString());
        }
    }

    public void run(final RunableED run) {
        try {
            executor.execute(run);
        } catch (RejectedExecutionException e) {
            Debugger.e(e.toString());
        }
    }

    public void main(Runnable run) {
        mHandler.post(run);
    }

}
