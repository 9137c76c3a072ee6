/*
 * Stand-in for AndPermission (see AndPermission): permission names and their groups, and the
 * readable names of permissions for a prompt.
 */
package com.yanzhenjie.permission;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Permission {
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public static class Group {
        public static final String[] CAMERA = {Manifest.permission.CAMERA};
    }

    /** The readable names of the permissions, each once. */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            String name;
            if (permission.contains("STORAGE")) {
                name = "存储";
            } else if (permission.contains("CAMERA")) {
                name = "相机";
            } else if (permission.contains("LOCATION")) {
                name = "位置信息";
            } else {
                name = permission.substring(permission.lastIndexOf('.') + 1);
            }
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }
}
