/*
 * Measures elapsed milliseconds between points, each keyed by an int in a shared static map.
 * pase(point) records the start, cat(point) returns the time since it, and the String overloads
 * also log the result. The forms without a point use point 0.
 */
package com.ixnebex.lyc.jufeng.game.utils;

import java.util.HashMap;

public class RunTime {
    private static final String TAG = "RunTime";

    private static HashMap<Integer, Long> hashMap = new HashMap<>();


    public static long pase() {
        return pase(0);
    }

    public static long pase(String str) {
        long pase = pase(0);
        android.util.Log.i(TAG, String.format("%s:%d", str, pase));
        return pase;
    }

    public static long pase(String str, int point) {
        long pase = pase(point);
        android.util.Log.i(TAG, String.format("%s:%d", str, pase));
        return pase;
    }

    public static long cat(String str) {
        long cat = cat(0);
        android.util.Log.i(TAG, String.format("%s:%d", str, cat));
        return cat;
    }

    public static long cat(String str, int point) {
        long cat = cat(point);
        android.util.Log.i(TAG, String.format("%s:%d", str, cat));
        return cat;
    }

    public static long cat() {
        return cat(0);
    }

    /**
     * Records and returns the current time only when the point has no start yet; otherwise it logs
     * an error and returns 0. Nothing in this class removes an entry, so the first start of a
     * point stays in place.
     */
    public static long pase(int point) {
        Long start = hashMap.get(point);
        if (start == null || start == 0) {
            Long now = System.currentTimeMillis();
            hashMap.put(point, now);
            android.util.Log.i(TAG, point + ":pase:" + now);
            return now;
        }
        android.util.Log.i(TAG, "pase: error point:" + point);

        return 0;
    }

    /**
     * Returns 0 for a point never started. Otherwise the start is kept, so repeated calls all
     * measure from it: a start at 1000 and a call at 1250 give 250.
     */
    public static long cat(int point) {
        Long start = hashMap.get(point);
        if (start == null || start == 0) {
            android.util.Log.i(TAG, "cat: error point:" + point);
            return 0;
        }

        Long now = System.currentTimeMillis();
        android.util.Log.i(TAG, point + ":cat:" + (now - start));

        return now - start;
    }
}
