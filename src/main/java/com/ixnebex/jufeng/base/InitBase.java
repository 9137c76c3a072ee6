/*
 * Runs app-level setup: shared preferences, Ui and AppSetting are initialized from the context. It
 * then installs a default uncaught-exception handler that writes each crash's text to a file and
 * passes the crash on to the handler that was the default before. Calling it again wraps the
 * handler a second time.
 */
package com.ixnebex.jufeng.base;

import android.content.Context;

import com.google.common.io.Files;
import com.ixnebex.jufeng.base.data.AppSetting;
import com.ixnebex.jufeng.base.tools.MySharedPerferences;
import com.ixnebex.jufeng.base.uitool.Ui;

import java.io.File;
import java.io.IOException;

/**
 * 参数 App程序级别初始化
 */
public class InitBase {
    /**
     * 创建对象
     */
    public static void instance(Context context){
        MySharedPerferences.instance(context);
        Ui.instance(context);
        AppSetting setting=new AppSetting(context);
        final Thread.UncaughtExceptionHandler exceptionHandler=Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t,e)->{
            StringBuffer buffer=new StringBuffer();
            buffer.append(e.toString());
            buffer.append("\n==========================================================\n");
            buffer.append(e.getMessage());
            buffer.append("\n==========================================================\n");
            StackTraceElement[] stack = e.getStackTrace();
            for(int ind=0;ind<stack.length;ind++) {
                buffer.append(stack[ind].toString());
                buffer.append("\n");
            }
            // Files.write replaces the file, so it holds only the latest crash; a write failure is
            // ignored so the crash still reaches the earlier handler.
            File err=new File("/sdcard/jufeng_err.log");
            try {
                Files.write(buffer.toString().getBytes(),err);
            } catch (IOException e1) { }
            exceptionHandler.uncaughtException(t,e);
        });
    }
}
