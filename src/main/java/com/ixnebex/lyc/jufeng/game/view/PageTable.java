/*
 * Draws a row of tab titles over a thin bottom bar and keeps it in step with a ViewPager.
 * setViewPager registers a listener whose scroll callbacks store the current page and offset, then
 * redraw. onDraw works out how many titles fit, centres a window of them on the selected page and
 * slides an indicator by the offset. A tap maps its x position to a visible slot and moves the
 * pager there, so setTitles and setViewPager must both be called before taps work.
 */
package com.ixnebex.lyc.jufeng.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Size;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import java.util.List;

public class PageTable extends View {


    private static final String TAG = "PageTable";
    private int mHeight;
    private int mWidth;
    private float mFontHeight;
    private int showMax;
    private int select;
    private List<String> list;
    private int showLen;
    private float mFontWidth;
    private ViewPager pager;
    private float moveSize;
    /**
     * Index 0 colours normal titles and, when only two entries exist, the bottom bar; index 1
     * colours the selected title and the indicator; index 2, if present, colours the bottom bar.
     */
    private int[] colors = new int[]{0xffffffff, 0xff000000};

    public PageTable(Context context) {
        this(context, null);
    }

    public PageTable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            mWidth = right - left;
            mHeight = bottom - top;
        }
    }

    private long mDownTime;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                // showMax stays 0 until the first draw with titles, so earlier taps are ignored.
                if (showMax == 0) {
                    break;
                }
                int width = mWidth / showMax;
                // E.g. width 600 with 4 slots gives 150 px each, so a tap at x 320 is slot 2,
                // which selects page showLen + 2.
                int sect = (int) (x / width);
                pager.setCurrentItem(showLen + sect);
                break;
            default:
                break;
        }
        // Consumes every event; returning true on ACTION_DOWN is what lets ACTION_UP arrive.
        return true;
    }

    public void setTitles(List<String> list) {
        this.list = list;
    }

    private void measureText() {
        StringBuffer buffer = new StringBuffer();
        for (String s : list) {
            buffer.append(s);
        }
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Ascent is negative, so this is about minus the text height, which onDraw uses to push
        // the baseline below centre.
        mFontHeight = fontMetrics.ascent + fontMetrics.descent + fontMetrics.leading;
        mFontWidth = mPaint.measureText(buffer.toString(), 0, buffer.length()) * 1f;
    }

    /**
     * Sizes every slot to the title with the most characters. If that many slots exceed the view
     * width, it returns how many fit (at least 1); otherwise it returns all of them. E.g. 5
     * titles, longest 150 px, width 600: 750 > 600 gives 4.
     */
    private int showNumber() {
        String s = "";
        for (String string : list) {
            s = (s.length() > string.length() ? s : string);
        }
        float longestWidth = mPaint.measureText(s, 0, s.length());
        float totalWidth = list.size() * longestWidth;
        return totalWidth > mWidth ? Math.max(1, (int) (mWidth / longestWidth)) : list.size();
    }

    private float measureWidth(String str) {
        return mPaint.measureText(str, 0, str.length());
    }

    private Paint mPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        if (list != null && !list.isEmpty()) {
            // Text size follows the view height, so measuring has to come after it on every draw.
            mPaint.setTextSize(mHeight * 0.518f);
            measureText();
            showMax = showNumber();
            // Centres the window on the selection, then clamps it to the list; e.g. 10 titles, 4
            // slots, select 9 gives 7, clamped to 6, showing 6-9.
            showLen = select - showMax / 2;
            showLen = showLen < 0 ? 0 : showLen > list.size() - showMax ? list.size() - showMax : showLen;
            int width = mWidth / showMax;
            for (int i = 0; (showLen + i) < list.size() && i < showMax; i++) {
                String str = list.get(showLen + i);
                // The selected title is highlighted only while the pager is settled; during a
                // scroll all titles use the normal colour.
                if (select == showLen + i && moveSize == 0) {
                    mPaint.setColor(colors[1]);
                } else {
                    mPaint.setColor(colors[0]);
                }
                canvas.drawText(str, i * width + (width - measureWidth(str)) / 2, (mHeight - mFontHeight) / 2, mPaint);
            }
            mPaint.setColor(colors.length > 2 ? colors[2] : colors[0]);
            canvas.drawRect(0, mHeight - UiUtils.dp2px(2), mWidth, mHeight, mPaint);
            mPaint.setColor(colors[1]);
            int showSelect = select - showLen;
            // The indicator sits under the selected slot and moves right by the scroll fraction,
            // e.g. offset 0.5 puts it halfway to the next slot.
            canvas.drawRect(moveSize * width + showSelect * width, mHeight - UiUtils.dp2px(2),
                    moveSize * width + (showSelect + 1) * width, mHeight, mPaint);
        }
    }

    /**
     * position is the page at the left of the scroll and PositionOffset is its 0-1 fraction toward
     * the next page.
     */
    private void setSelect(int position, float PositionOffset) {
        select = position;
        moveSize = PositionOffset;
        invalidate();
    }

    public void setColor(@Size(3) int[] color) {
        this.colors = color;
        invalidate();
    }

    /**
     * Only onPageScrolled is used; the selection and the indicator follow it.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                setSelect(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
