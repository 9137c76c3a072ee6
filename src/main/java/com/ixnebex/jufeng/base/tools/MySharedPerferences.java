/*
 * Stores only the application context of whatever context instance() receives, so the static field
 * never holds an activity.
 */
package com.ixnebex.jufeng.base.tools;

import android.content.Context;

/**
 * 程序级别的本地配置入口
 */
public class MySharedPerferences {
    private static Context mContext;

    public static void instance(Context context) {
        mContext = context.getApplicationContext();
    }
}
