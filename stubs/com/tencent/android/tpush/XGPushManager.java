/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush, not served; the push service can't be had
 * here). Plain stand-in: it keeps the account and tags bound on this device.
 */
package com.tencent.android.tpush;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class XGPushManager {
    static volatile String account;
    static final Set<String> tags = new CopyOnWriteArraySet<>();

    public static void bindAccount(Context context, String account) {
        XGPushManager.account = account;
    }

    public static void delAccount(Context context, String account) {
        if (account.equals(XGPushManager.account)) {
            XGPushManager.account = null;
        }
    }

    public static void deleteTag(Context context, String tag) {
        tags.remove(tag);
    }
}
