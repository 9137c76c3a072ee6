/*
 * A RelativeLayout that hands touch interception to its superclass unchanged and keeps a private
 * counter that starts MouseDoorActivity when it reaches 20.
 */
package com.ixnebex.lyc.jufeng.game.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.ixnebex.lyc.jufeng.game.activity.MouseDoorActivity;

public class MouseDoor extends RelativeLayout {

    private static final int DOUBLE_CLICK = 1;
    private static final int LONG_CLICK = 2;
    private int mouseLine;
    private long downTime;

    public MouseDoor(Context context) {
        this(context, null);
    }

    public MouseDoor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MouseDoor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Adds 1 per call; only the call that brings the count to exactly 20 starts the activity.
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start it.
     */
    private void startMouse() {
        mouseLine += DOUBLE_CLICK;
        if (mouseLine == 20) {
            Intent intent = new Intent(getContext(), MouseDoorActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

}
