/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush, not served; no push service here): the
 * SDK's settings. Only the members the app calls.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}
