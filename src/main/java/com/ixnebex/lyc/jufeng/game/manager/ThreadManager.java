/*
 * Lazily creates one shared thread pool behind a singleton and runs Run tasks on it.
 */
package com.ixnebex.lyc.jufeng.game.manager;

import com.ixnebex.lyc.jufeng.game.utils.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {

    private static ThreadManager threadManager;
    private static ExecutorService executor;
    private String TAG="ThreadManager";

    private ThreadManager() {
    }

    /**
     * Synchronized, so concurrent first calls still build a single pool.
     */
    public static synchronized ThreadManager init(){
        if(threadManager!=null){
            return threadManager;
        }
        // 10 core and 30 max threads with a queue of 100; extra threads start only once the queue
        // is full, and the 131st task in flight is rejected. A keep-alive of 0 lets idle extra
        // threads exit at once.
        executor=new ThreadPoolExecutor(10,30,0, TimeUnit.DAYS,new ArrayBlockingQueue<Runnable>(100),new ThreadPoolExecutor.AbortPolicy());
        threadManager=new ThreadManager();
        return threadManager;
    }

    public void exe(Run run) {
        try {
            // A rejected task is logged and dropped, and the caller gets no signal.
            executor.execute(run);
        }catch (RejectedExecutionException e){
            Log.e(TAG,"",e);
        }
    }

}
