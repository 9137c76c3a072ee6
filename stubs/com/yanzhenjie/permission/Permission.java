/*
 * Stand-in for AndPermission (com.yanzhenjie.permission, not served): the permission groups.
 */
package com.yanzhenjie.permission;

import android.Manifest;

public final class Permission {
    public static final class Group {
        public static final String[] CAMERA = {Manifest.permission.CAMERA};
    }
}
