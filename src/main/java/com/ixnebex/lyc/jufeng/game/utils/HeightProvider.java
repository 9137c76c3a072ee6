/*
 * Measures the soft keyboard height with a zero-width, full-height popup that resizes for the
 * input method. On each layout pass of its content view, it reports the gap between the tallest
 * visible bottom seen so far and the current one. Call init to show the popup and
 * setHeightListener to receive heights; both return this so they can be chained.
 */
package com.ixnebex.lyc.jufeng.game.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 软键盘高度: 一个不可见的、随输入法调整大小的全高 PopupWindow, 它的可见区域变矮的部分就是键盘高度.
 */
public class HeightProvider extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    private final View rootView;
    private HeightListener listener;
    private int heightMax;

    public HeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        rootView = new View(activity);
        setContentView(rootView);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(0);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    /**
     * Showing is posted to the decor view because a popup needs the activity window to be attached
     * first. The finishing check avoids showing the popup into an activity that is closing.
     */
    public HeightProvider init() {
        if (!isShowing()) {
            final View view = activity.getWindow().getDecorView();
            view.post(() -> {
                if (!activity.isFinishing()) {
                    showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
                }
            });
        }
        return this;
    }

    public HeightProvider setHeightListener(HeightListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        // heightMax only grows, so the first layout without a keyboard sets the baseline. For
        // example, bottom 2000 then 1200 reports 800, and a return to 2000 reports 0.
        if (rect.bottom > heightMax) {
            heightMax = rect.bottom;
        }
        int keyboardHeight = heightMax - rect.bottom;
        if (listener != null) {
            listener.onHeightChanged(keyboardHeight);
        }
    }

    public interface HeightListener {
        void onHeightChanged(int height);
    }
}
