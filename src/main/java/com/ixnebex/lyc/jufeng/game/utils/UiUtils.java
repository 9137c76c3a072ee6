/*
 * Static UI helpers: pixel and screen sizes from the shared Ui object, a tablet check, the fitted
 * image display size, and toast and avatar loading passed on to other helpers.
 */
package com.ixnebex.lyc.jufeng.game.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixnebex.jufeng.base.uitool.Ui;
import com.ixnebex.jufeng.database.CacheImageView;

/**
 * 界面工具 (尺寸取自 Ui)
 */
public class UiUtils {

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. At 2.625 px per dp, 10 dp gives
     * 26.25, which becomes 26, and 3 dp gives 7.875, which becomes 8.
     */
    public static int dp2px(int dp) {
        return (int) (Ui.get().dp2px(dp) + 0.5f);
    }

    public static float dip() {
        return Ui.get().dp2px(1);
    }

    public static int getWindowWidth() {
        return Ui.get().getWidth();
    }

    public static int getWindowHeight() {
        return Ui.get().getHeight();
    }

    /**
     * 平板: 最短边不小于 600dp
     */
    public static boolean IsFlatPhone(Context context) {
        // A device also counts as a tablet when its screen layout size class is large or bigger,
        // even if its shortest side is under 600dp.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600
                || (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 图片在 ImageView 中按比例缩放后显示的宽高
     */
    public static int[] getImgDisplaySize(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        // With no drawable, or with an unknown intrinsic size, the view's own size is returned.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return new int[]{viewWidth, viewHeight};
        }
        // Fit-inside scale where the smaller ratio wins. For example, a 200x100 image in a 400x400
        // view scales by 2 to 400x200.
        float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(), (float) viewHeight / drawable.getIntrinsicHeight());
        return new int[]{(int) (drawable.getIntrinsicWidth() * scale), (int) (drawable.getIntrinsicHeight() * scale)};
    }

    /**
     * Passes the message to Utils.Toast, which posts the toast to the main thread with the
     * application context.
     */
    public static void Toast(Context context, String msg) {
        Utils.Toast(msg);
    }

    /** An empty address (an account without avatar) keeps the default icon and fetches nothing. */
    public static void HttpDrawView(ImageView icon, String url, @DrawableRes int defIcon) {
        if (TextUtils.isEmpty(url)) {
            icon.setImageResource(defIcon);
            return;
        }
        CacheImageView.HttpDrawView(icon, url, defIcon);
    }
}
