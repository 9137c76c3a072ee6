/*
 * Stand-in for the XG push SDK (see XGPushManager): the app's push receiver gets the SDK's results
 * and messages as broadcasts of ACTION (extra "type": one of the constants below) and hands each to
 * its method.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Dispatches each feedback broadcast to the abstract method its "type" extra names, dropping
 * unknown types. Every result here passes code 0, meaning success, whereas the real SDK passes a
 * nonzero code on failure.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.tencent.android.tpush.action.FEEDBACK";
    static final int REGISTER = 1, UNREGISTER = 2, SET_TAG = 3, DELETE_TAG = 4, TEXT = 5, CLICKED = 6, SHOWED = 7;

    @Override
    public void onReceive(Context context, Intent intent) {
        String text = intent.getStringExtra("text");
        String content = intent.getStringExtra("custom_content");
        switch (intent.getIntExtra("type", 0)) {
            case REGISTER:
                onRegisterResult(context, 0, new XGPushRegisterResult(intent.getStringExtra("account")));
                break;
            case UNREGISTER:
                onUnregisterResult(context, 0);
                break;
            case SET_TAG:
                onSetTagResult(context, 0, text);
                break;
            case DELETE_TAG:
                onDeleteTagResult(context, 0, text);
                break;
            case TEXT:
                onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"), text, content));
                break;
            case CLICKED:
                onNotifactionClickedResult(context, new XGPushClickedResult(intent.getStringExtra("title"), text, content));
                break;
            case SHOWED:
                onNotifactionShowedResult(context, new XGPushShowedResult(intent.getStringExtra("title"), text, content));
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int code, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int code);

    public abstract void onSetTagResult(Context context, int code, String tag);

    public abstract void onDeleteTagResult(Context context, int code, String tag);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
