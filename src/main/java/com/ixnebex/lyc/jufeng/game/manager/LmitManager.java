/*
 * Asks the activity for the permissions it needs and reports each one already granted through
 * permissionSuccess. The rest are requested together in a single system request with request code
 * 1. Their results come back through the activity's own permission-result callback.
 */
package com.ixnebex.lyc.jufeng.game.manager;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ixnebex.lyc.jufeng.game.activity.BaseActivity;
import com.ixnebex.lyc.jufeng.game.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class LmitManager {

    private static final String TAG = "LmitManager";

    public static void checkPermission(BaseActivity c) {
        List<String> needpermission = c.permission();
        if (c instanceof BaseActivity) {
            // Below JELLY_BEAN, every permission counts as granted, reported by one
            // permissionSuccess("") call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ArrayList<String> arrayList = new ArrayList<>();
                for (String s : needpermission) {
                    if (ContextCompat.checkSelfPermission(c, s) != PackageManager.PERMISSION_GRANTED) {
                        arrayList.add(s);
                    } else {
                        c.permissionSuccess(s);
                    }
                }
                // Copies the denied list into the array that requestPermissions takes; when
                // nothing is missing, no request is made.
                String[] strings = new String[arrayList.size()];
                for (int i = 0; i < strings.length; i++) {
                    strings[i] = arrayList.get(i);
                }
                if (strings.length != 0) {
                    ActivityCompat.requestPermissions(c, strings, 1);
                }
            } else {
                c.permissionSuccess("");
            }
        } else {
            Log.e(TAG, c.getClass().getName() + " not extends from BaseActivity will not return results");
        }
    }

}
