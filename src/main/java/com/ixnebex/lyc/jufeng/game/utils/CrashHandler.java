/*
 * Process-wide singleton that starts working once init is called. It appends each uncaught
 * exception to a log file on external storage, with a timestamp, app version, device model, OS
 * release and thread name. It then hands the exception to the handler that was installed before
 * it.
 */
package com.ixnebex.lyc.jufeng.game.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 捕获未处理的异常: 写进 /sdcard/jufeng_err.log, 再交给原来的处理者 (系统的崩溃处理)
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String versionName = "";

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * The version is read first so every record carries it. The identity check stops a repeated
     * init from saving this handler as its own predecessor, which would make it call itself
     * without end.
     */
    public void init(Context context) {
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = "";
        }
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File file = new File(Environment.getExternalStorageDirectory(), "jufeng_err.log");
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
                    + " " + versionName + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " + thread.getName());
            throwable.printStackTrace(out);
        } catch (Exception e) {
            // 写不了日志时照常交给系统
        }
        // With no earlier handler, nothing runs after the log is written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
