/*
 * Opens the app-private SharedPreferences store named "local.sp" once and hands it to LocalImpl.
 */
package com.ixnebex.jufeng.database.local;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ixnebex.jufeng.base.BaseApplication;

public class LocalHelper {

    private static final String NAME = "local.sp";

    private final SharedPreferences mSharedPreferences;

    public LocalHelper(BaseApplication application) {
        mSharedPreferences = application.getSharedPreferences(NAME, Activity.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }
}
