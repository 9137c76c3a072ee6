/*
 * Watches each touch that passes through the layout and, on release, calls back when the finger
 * moved far enough sideways. Every event is still dispatched normally, so children receive it.
 */
package com.ixnebex.lyc.jufeng.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 报告横向滑动 (手指向右 rightScroll, 向左 leftScroll), 触摸照常交给子 View
 */
public class TouchScrollLinearLayout extends LinearLayout {

    public interface HandleTouch {
        void rightScroll();

        void leftScroll();
    }

    private HandleTouch touch;
    /**
     * Down coordinates of the current gesture, compared with the release point.
     */
    private float downX, downY;

    public TouchScrollLinearLayout(Context context) {
        super(context);
    }

    public TouchScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouch(HandleTouch touch) {
        this.touch = touch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && touch != null) {
            // At density 3 the move needs more than 150 px sideways; a move of 200 px right and 80
            // px down calls rightScroll.
            float dx = ev.getX() - downX;
            // 横向移动超过 50dp 且大于纵向
            if (Math.abs(dx) > 50 * getResources().getDisplayMetrics().density && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                if (dx > 0) touch.rightScroll();
                else touch.leftScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
