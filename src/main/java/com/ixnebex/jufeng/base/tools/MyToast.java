/*
 * Shows short toasts from any thread by posting the Toast call to the main thread through
 * ThreadManager. The resource overload looks up its text first, on the calling thread.
 */
package com.ixnebex.jufeng.base.tools;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.ixnebex.jufeng.base.BaseApplication;
import com.ixnebex.jufeng.base.manager.ThreadManager;

/**
 * 任意线程可调用的提示
 */
public class MyToast {

    public static void toast(@StringRes int res) {
        toast(BaseApplication.application.getString(res));
    }

    public static void toast(String msg) {
        ThreadManager.init().main(() -> Toast.makeText(BaseApplication.application, msg, Toast.LENGTH_SHORT).show());
    }
}
