/*
 * A RelativeLayout whose touch handler slides its second child left, never further than the width
 * of its first child, following the finger and then snapping fully open or closed on release.
 * downX, set on the down event, ties the move and up events of one gesture together, and init
 * returns the second child to the closed position.
 */
package com.ixnebex.lyc.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class MyScrollView extends RelativeLayout {

    public boolean isMove = false;

    public MyScrollView(Context context) {
        this(context, null);

    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void init() {
        // Needs at least two children, since getChildAt(1) returns null otherwise and the call
        // then throws.
        getChildAt(1).setTranslationX(0);
    }

    private float downX;


    /**
     * Drags the second child horizontally, at most by the width of the first child,
     * and snaps it fully open or closed when the finger is lifted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean need = true;
        View bView = getChildAt(0);
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // keep the current offset so the drag continues from where the child is
                downX = event.getX() - getChildAt(1).getTranslationX();
                // Returning true on the down event is what makes this view receive the rest of the
                // gesture.
                return need;
            case MotionEvent.ACTION_MOVE: {
                // dstx is how far the finger has moved left of downX. Example: first child 200
                // wide and downX 300; a finger at 220 gives 80, so the second child sits at -80. A
                // finger right of downX clamps to 0, and one at 80 clamps to 200.
                float dstx = (downX - event.getX());
                int width = bView.getWidth();
                if (dstx < 0) {
                    dstx = 0;
                } else if (dstx > width) {
                    dstx = width;
                }

                getChildAt(1).setTranslationX(-dstx);
            }
            break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                float dstx = (downX - event.getX());
                int width = bView.getWidth();
                // Snaps open only past half the width, using integer division. With width 200, a
                // release at dstx 120 sets -200, while dstx 90 or exactly 100 sets 0.
                if (width / 2 < dstx) {
                    dstx = width;
                } else
                    dstx = 0;

                getChildAt(1).setTranslationX(-dstx);

                break;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }
}
