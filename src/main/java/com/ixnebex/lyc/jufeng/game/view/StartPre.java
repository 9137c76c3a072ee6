/*
 * Five-circle rating bar: grey circles are drawn evenly across the width, then the same circles
 * are drawn in orange, clipped to the fraction pre of the width. A value of 0.5 fills two and a
 * half circles.
 */
package com.ixnebex.lyc.jufeng.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 五颗星的评分: setPre(0..1) 从左起点亮相应的部分
 */
public class StartPre extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float pre;

    public StartPre(Context context) {
        super(context);
    }

    public StartPre(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPre(float pre) {
        // Clamped to 0..1 so the clip never runs past the view or below zero.
        this.pre = Math.max(0, Math.min(1, pre));
        invalidate();
    }

    public float getPre() {
        return pre;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / 5f;
        // The radius is 80% of half the smaller of slot width and height, which leaves a gap
        // between circles.
        float r = Math.min(step, getHeight()) / 2 * 0.8f;
        paint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        for (int i = 0; i < 5; i++) canvas.drawCircle(step * i + step / 2, getHeight() / 2f, r, paint);
        canvas.save();
        canvas.clipRect(0, 0, getWidth() * pre, getHeight());
        paint.setColor(Color.rgb(0xFF, 0xB4, 0x00));
        for (int i = 0; i < 5; i++) canvas.drawCircle(step * i + step / 2, getHeight() / 2f, r, paint);
        canvas.restore();
    }
}
