/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush, not served; no push service here). Plain
 * stand-in: it keeps the registration, the bound accounts and the tags in memory and reports each
 * registration or tag change to the app's push receiver (XGPushBaseReceiver.ACTION), as the SDK does.
 * No push message ever arrives. Only the members the app calls.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class XGPushManager {
    static volatile boolean registered;
    static final Set<String> accounts = new CopyOnWriteArraySet<>();
    static final Set<String> tags = new CopyOnWriteArraySet<>();

    public static void registerPush(Context context) {
        registered = true;
        feedback(context, XGPushBaseReceiver.REGISTER, "");
    }

    public static void registerPush(Context context, String account) {
        accounts.add(account);
        registerPush(context);
    }

    public static void unregisterPush(Context context) {
        registered = false;
        feedback(context, XGPushBaseReceiver.UNREGISTER, "");
    }

    public static void bindAccount(Context context, String account) {
        accounts.add(account);
    }

    public static void delAccount(Context context, String account) {
        accounts.remove(account);
    }

    public static void delAllAccount(Context context) {
        accounts.clear();
    }

    public static void setTag(Context context, String tag) {
        tags.add(tag);
        feedback(context, XGPushBaseReceiver.SET_TAG, tag);
    }

    public static void deleteTag(Context context, String tag) {
        tags.remove(tag);
        feedback(context, XGPushBaseReceiver.DELETE_TAG, tag);
    }

    private static void feedback(Context context, int type, String text) {
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("type", type).putExtra("text", text).putExtra("account", String.join(",", accounts)));
    }
}
