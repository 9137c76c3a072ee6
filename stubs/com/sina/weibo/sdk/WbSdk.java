/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served; Weibo can't be had here): the SDK's
 * set-up with the app's key. Only the members the app calls.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }
}
