/*
 * Draws a horizontal bar that shows either a static fraction or, while animating, a highlight
 * sliding across a full bar. Colours come from the Progress_Theme attributes. onSizeChanged makes
 * the stroke as thick as the view, and onDraw either splits the bar at mPro or moves the highlight
 * and schedules the next frame.
 */
package com.ixnebex.lyc.jufeng.game.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixnebex.lyc.jufeng.game.R;

public class Progress extends View {
    private static final String TAG = "Progress";
    private float mHeight;
    private float mWidth;
    public boolean isAnim;
    public float mPro;
    public Paint mPaint;
    public int mColor;
    public int mSseek;
    public int mSubColor;

    public Progress(Context context) {
        this(context, null);
    }

    public Progress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Progress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Progress_Theme);
        mColor = typedArray.getColor(0, Color.rgb(0, 150, 136));
        mSubColor = typedArray.getColor(1, Color.rgb(215, 215, 215));
        typedArray.recycle();
        mPaint = new Paint();
        mPro = 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        // The line runs along the vertical centre with a stroke as tall as the view, so it fills
        // the height.
        mPaint.setStrokeWidth(h);
        mHeight = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isAnim) {
            float subWidth = mWidth * 0.2f;
            mPaint.setColor(mColor);
            canvas.drawLine(0, mHeight, mWidth, mHeight, mPaint);
            mPaint.setColor(mSubColor);
            // A segment 20% of the width moves 10 px per frame; once its start passes the right
            // edge it restarts at minus its width and enters again from the left.
            canvas.drawLine(mSseek, mHeight, mSseek+subWidth, mHeight, mPaint);
            mSseek+=10;
            if(mSseek>mWidth)
                mSseek=(int) (-subWidth);
            // Each animated draw schedules a redraw about 16 ms later; StopAnim only clears the
            // flag, so the loop ends after that pending frame.
            postDelayed(() ->invalidate(), 16);
        } else {
            // mPro is a fraction of the width and is not clamped; e.g. width 200 and 0.3 split the
            // bar at 60.
            float pro = mWidth * mPro;
            mPaint.setColor(mColor);
            canvas.drawLine(0, mHeight, pro, mHeight, mPaint);
            mPaint.setColor(mSubColor);
            canvas.drawLine(pro, mHeight, mWidth, mHeight, mPaint);
        }
    }

    public void SetPro(float pro) {
        mPro = pro;
        invalidate();
    }

    public void StartAnim() {
        if (!isAnim) {
            isAnim = true;
            invalidate();
        }
    }

    public void StopAnim() {
        isAnim = false;
    }
}
