/*
 * Stand-in for the Weibo SDK's share handler (not served on Maven Central; Weibo can't be had
 * here). Plain stand-in: shareMessage answers as the Weibo app does, with a result intent back to
 * the sharing activity (delivered to its onNewIntent), which doResultIntent turns into the
 * callback, as a finished share. Only the members the app calls.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    static final String RESULT = "_weibo_resp_errcode";
    static final int OK = 0, CANCEL = 1, FAIL = 2;
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void setProgressColor(int color) {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent result = new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(RESULT, OK);
        activity.startActivity(result);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(RESULT)) {
            return;
        }
        int code = intent.getIntExtra(RESULT, FAIL);
        if (code == OK) {
            callback.onWbShareSuccess();
        } else if (code == CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
