/*
 * A process-wide registry from RouterBean keys to RouterOpen handlers, kept in a static HashMap.
 * Registration keeps the first handler for a key, and lookups never return null.
 */
package com.ixnebex.jufeng.routing;

import android.util.Log;

import java.util.HashMap;

public class RouterList {

    private static HashMap<String, RouterOpen> mActivityMap = new HashMap<>();

    private static RouterList mRouterList;

    public static RouterList get() {

        if (mRouterList == null) {
            mRouterList = new RouterList();
        }
        return mRouterList;
    }

    private RouterList() {
    }

    public void registAct(String key, RouterOpen ov) {
        if (mActivityMap.containsKey(key)) {
            Log.i(Router.TAG, "不要重复注册Activity" + ov.getClass());
        } else {
            mActivityMap.put(key, ov);
        }
    }

    public RouterOpen value(String key) {
        RouterOpen result = mActivityMap.get(key);
        if (result == null) {
            Log.i(Router.TAG, String.format("RouterOpen key %s is null", key));
            // Each lookup of a missing key builds a new empty RouterOpen, whose methods do nothing
            // or return null.
            result = new RouterOpen() {
            };
        }
        return result;
    }
}
