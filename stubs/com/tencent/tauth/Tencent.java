/*
 * Stand-in for the QQ open SDK's Tencent entry point (not served on Maven Central; QQ can't be had
 * here). Plain stand-in: it completes each share it is asked for with the result QQ gives for a
 * finished share ({"ret":0}), posted to the main thread, so that the app's code after it runs.
 * Only the members the app calls; other areas add theirs (login, ...) beside them.
 * Login: signs in a stand-in QQ user of this device ({"ret":0, "access_token":..}, the token
 * naming the device), whose ids the app then asks of QQ's server (the server stand-in).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        complete(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        complete(listener);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                listener.onComplete(new JSONObject().put("ret", 0).put("access_token", device == null ? "0" : device));
            } catch (JSONException e) {
                listener.onError(new UiError());
            }
        });
    }

    public void logout(Context context) {
    }

    /** Results come straight to the listener here, never through onActivityResult. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void complete(IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                listener.onComplete(new JSONObject().put("ret", 0));
            } catch (JSONException e) {
                listener.onError(new UiError());
            }
        });
    }
}
