/*
 * Writes info and error messages to the Android log, every one under the same fixed tag.
 */
package com.ixnebex.jufeng.base.tools;

import android.util.Log;

/**
 * 调试日志
 */
public class Debugger {
    private static final String TAG = "jufeng";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
