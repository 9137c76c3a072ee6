/*
 * Draws four concentric rings and, while searching, a rotating sweep line. The line is driven by a
 * Runnable that reposts itself every frame and stops as soon as searching is cleared.
 */
package com.ixnebex.lyc.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 雷达: 几圈同心圆, startSearch 后一条扫描线不停转圈, stopSearch 停下.
 */
public class RadarView extends View {
    private static final int FRAME = 16;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean searching;
    private float angle;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // The modulo keeps the angle in [0, 360).
            angle = (angle + 3) % 360;
            invalidate();
            // The Runnable is reposted only while searching, so stopSearch ends the chain.
            if (searching) {
                postDelayed(this, FRAME);
            }
        }
    };

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2);
        circlePaint.setColor(Color.parseColor("#66FF7A00"));
        sweepPaint.setStrokeWidth(4);
        sweepPaint.setColor(Color.parseColor("#FF7A00"));
    }

    public void startSearch() {
        if (!searching) {
            searching = true;
            // Pending callbacks are removed before posting, so only one chain of frames runs at a
            // time.
            removeCallbacks(turn);
            post(turn);
        }
    }

    public void stopSearch() {
        searching = false;
        removeCallbacks(turn);
        // The view is redrawn so the sweep line disappears at once.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach keeps the Runnable from being posted after the view has left the
        // window.
        stopSearch();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half of the smaller side is used, so the outer ring fits both width and height.
        float radius = Math.min(cx, cy);
        for (int i = 1; i <= 4; i++) {
            // The rings are drawn at 1/4, 2/4, 3/4 and 4/4 of the radius.
            canvas.drawCircle(cx, cy, radius * i / 4, circlePaint);
        }
        if (searching) {
            double rad = Math.toRadians(angle);
            // Angle 0 points right. Because screen y grows downward, a rising angle turns the line
            // clockwise.
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), sweepPaint);
        }
    }
}
