/*
 * Stand-in for the Weibo SDK's sign-in (not served; Weibo can't be had here). Plain stand-in:
 * authorize signs in a stand-in Weibo user of this device (uid "wb" + the device id) and answers the
 * listener on the main thread, so that the app's code after the sign-in runs.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Oauth2AccessToken token = new Oauth2AccessToken("wb" + (device == null ? "0" : device));
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(token));
    }

    /** Answers come straight to the listener here, never through onActivityResult. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
