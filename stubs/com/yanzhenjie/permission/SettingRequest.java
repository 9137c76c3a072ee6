/*
 * Stand-in for AndPermission (see AndPermission): opens the app's page of the system settings;
 * onComeback runs when the user returns from it.
 */
package com.yanzhenjie.permission;

import android.content.Context;

public class SettingRequest {
    private final Context context;
    private Runnable comeback;

    SettingRequest(Context context) {
        this.context = context;
    }

    public SettingRequest onComeback(Runnable action) {
        comeback = action;
        return this;
    }

    public void start() {
        PermissionActivity.request(context, null, comeback);
    }
}
