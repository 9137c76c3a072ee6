/*
 * Custom view that fills itself with a background color and strokes a left-pointing chevron over
 * its full height. The constructor reads colors and stroke width from XML attributes once. onDraw
 * rebuilds the shared path from the current size on every draw.
 */
package com.ixnebex.jufeng.smallfeatures;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class LessView extends View{
    private Paint mPaint;
    private Path mPath;
    private int mWidth;
    private int mBackgroundColor;
    private int mColor;

    public LessView(Context context) {
        this(context, null);
    }

    public LessView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.LessView);
        mBackgroundColor = mTypedArray.getColor(R.styleable.LessView_backgroundColor, Color.WHITE);
        mColor = mTypedArray.getColor(R.styleable.LessView_color, Color.WHITE);
        // Stroke width in pixels, falling back to 1 when the attribute is absent.
        mWidth = mTypedArray.getDimensionPixelSize(R.styleable.LessView_width, 1);
        mTypedArray.recycle();
        mPaint = new Paint();
        mPath = new Path();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mBackgroundColor);
        final float height = getHeight(), width = getWidth();
        // Half the stroke width insets the tip and both ends, so the thick stroke is not cut at
        // the left and right edges; a width of 6 puts the tip at x 3.
        final float pathAlltitude = mWidth / 2.0F;
        mPath.reset();
        mPath.moveTo(width - pathAlltitude, 0);
        mPath.lineTo(pathAlltitude, height / 2);
        mPath.lineTo(width - pathAlltitude, height);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(mWidth);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Overrides View.setBackgroundColor, so the view's own background is untouched and the color
     * only feeds onDraw; neither setter invalidates, so changes show on the next redraw.
     */
    public void setBackgroundColor(int color){
        mBackgroundColor = color;
    }

    public void setColor(int color){
        mColor = color;
    }
}
