/*
 * Stand-in for the account SDK (com.net1798.sdk, not served): keeps the SDK's current user in its
 * own SharedPreferences.
 */
package com.net1798.sdk.user;

import android.content.Context;
import android.content.SharedPreferences;

public class UserConfig {
    private final SharedPreferences preferences;

    public UserConfig(Context context) {
        preferences = context.getSharedPreferences("net1798_sdk_user", Context.MODE_PRIVATE);
    }

    /** The stored user; a logged-out one when none is stored. */
    public SdkUser getUser() {
        SdkUser user = new SdkUser();
        user._id = preferences.getInt("_id", 0);
        user.name = preferences.getString("name", "");
        user.isLogin = preferences.getBoolean("isLogin", false);
        user.isVisitor = preferences.getBoolean("isVisitor", false);
        return user;
    }

    public void putUser(SdkUser user) {
        preferences.edit()
                .putInt("_id", user._id)
                .putString("name", user.name == null ? "" : user.name)
                .putBoolean("isLogin", user.isLogin)
                .putBoolean("isVisitor", user.isVisitor)
                .commit();
    }
}
