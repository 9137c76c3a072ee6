/*
 * Screen-size helper. instance() caches the display metrics of the application context in one
 * static Ui, which get() returns. The static overloads read the metrics from the given context on
 * each call instead.
 */
package com.ixnebex.jufeng.base.uitool;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class Ui {
    /**
     * Null until instance() runs, so get() returns null before then.
     */
    private static Ui ui;
    private final DisplayMetrics metrics;

    private Ui(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static void instance(Context context) {
        ui = new Ui(context.getApplicationContext());
    }

    public static Ui get() {
        return ui;
    }

    public float dp2px(float dp) {
        // With density 3, 10 dp becomes 30 px.
        return dp * metrics.density;
    }

    public int getWidth() {
        return metrics.widthPixels;
    }

    public int getHeight() {
        return metrics.heightPixels;
    }

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Zero when the platform defines no such dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
