/*
 * Detects the soft navigation bar by comparing the real display size with the size visible to the
 * app, and reads the bar's configured height.
 */
package com.ixnebex.jufeng.thirdpart;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * 底部虚拟导航栏
 */
public class IsBottomBarExitsUtil {

    /**
     * 屏幕实际尺寸大于应用可用尺寸时, 导航栏正在显示
     */
    public static boolean isNavigationBarShowing(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics shown = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(shown);
        // For example, a real height of 2340 against 2220 shown gives true. Width is compared too,
        // so a side bar in landscape also counts.
        return real.heightPixels > shown.heightPixels || real.widthPixels > shown.widthPixels;
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // Gives the system dimension whether or not the bar is showing, or 0 if the dimension is
        // absent.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
