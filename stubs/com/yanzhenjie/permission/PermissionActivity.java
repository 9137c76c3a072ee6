/*
 * Stand-in for AndPermission (see AndPermission): the invisible screen that asks Android for the
 * permissions (or opens the app's system settings) and hands the answer back to the waiting request.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * request keeps the permissions and callback in static fields and launches this screen, which asks
 * Android for them, or opens the app's settings when none are pending; any answer clears both
 * fields, finishes and runs the callback.
 */
public class PermissionActivity extends Activity {
    private static String[] pending;
    private static Runnable done;

    static synchronized void request(Context context, String[] permissions, Runnable callback) {
        pending = permissions;
        done = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pending == null) {
            startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null)), 1);
        } else if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(pending, 1);
        } else {
            answer();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        answer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        answer();
    }

    private void answer() {
        Runnable callback;
        synchronized (PermissionActivity.class) {
            callback = done;
            done = null;
            pending = null;
        }
        finish();
        if (callback != null) {
            callback.run();
        }
    }
}
