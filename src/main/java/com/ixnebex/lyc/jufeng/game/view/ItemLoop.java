/*
 * Page indicator that draws sum dots in a row: the dot at index select is white and the others are
 * grey. Each dot is 8dp wide and followed by an equal gap.
 */
package com.ixnebex.lyc.jufeng.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片页的圆点: 共 sum 个, 第 select 个高亮. 可在任何线程设置
 */
public class ItemLoop extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dot;
    /**
     * volatile so that values set off the main thread are seen by measure and draw, which run on
     * it.
     */
    private volatile int sum;
    private volatile int select;

    public ItemLoop(Context context, AttributeSet attrs) {
        super(context, attrs);
        dot = 8 * getResources().getDisplayMetrics().density;
    }

    public void setSum(int sum) {
        this.sum = sum;
        // A change in count resizes the view, so layout is requested on the UI thread; a change in
        // selection only needs a redraw.
        post(this::requestLayout);
    }

    public void setSelect(int select) {
        this.select = select;
        postInvalidate();
    }

    public int getSum() {
        return sum;
    }

    public int getSelect() {
        return select;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is two dot sizes per dot, with room for at least one dot; for example, 3 dots at
        // 8dp need 48dp.
        setMeasuredDimension((int) (Math.max(sum, 1) * dot * 2), (int) dot);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < sum; i++) {
            paint.setColor(i == select ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(dot * (2 * i + 1), dot / 2, dot / 2, paint);
        }
    }
}
