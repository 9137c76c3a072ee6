/*
 * Stand-in for the one-key (carrier number) login SDK (com.chuanglan.shanyan_sdk, not served; no
 * carrier here). Plain stand-in: init answers its listener at once, so that the app's start goes on.
 * Only the members the app calls.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.InitListener;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        listener.getInitStatus(0, "{\"appId\":\"" + appId + "\"}");
    }
}
