/*
 * Stand-in for AndPermission (com.yanzhenjie.permission, not served on Maven Central): a small working
 * replacement. with(..).runtime().permission(..) asks Android for the permissions that aren't held yet
 * (through PermissionActivity) and calls back onGranted or onDenied with the permissions asked for;
 * runtime().setting() opens the app's system settings and calls onComeback on return. Only the
 * members the app calls.
 */
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class AndPermission {
    private final Context context;

    private AndPermission(Context context) {
        this.context = context;
    }

    public static AndPermission with(Context context) {
        return new AndPermission(context);
    }

    public static AndPermission with(Fragment fragment) {
        return new AndPermission(fragment.getActivity());
    }

    public AndPermission runtime() {
        return this;
    }

    public PermissionRequest permission(String... permissions) {
        return new PermissionRequest(context, permissions);
    }

    public PermissionRequest permission(String[]... groups) {
        int size = 0;
        for (String[] group : groups) {
            size += group.length;
        }
        String[] permissions = new String[size];
        int i = 0;
        for (String[] group : groups) {
            for (String permission : group) {
                permissions[i++] = permission;
            }
        }
        return permission(permissions);
    }

    public SettingRequest setting() {
        return new SettingRequest(context);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
