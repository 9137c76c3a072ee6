/*
 * Draws up to nine class names in a three-by-three grid, each optionally followed by a small round
 * red or yellow badge carrying a short tag, and reports which cell was touched. Entries are
 * CLassStyle objects passed to setmList. onDraw lays them out row by row, shortens names that
 * overflow a cell, draws badges through drawTag and rebuilds the list of hit rectangles.
 * dispatchTouchEvent records the latest touch point, and getSelectInd matches that point against
 * the rectangles from the last draw.
 */
package com.ixnebex.lyc.jufeng.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import java.util.ArrayList;

public class JiuGongGeView extends View {

    private static final String TAG = "JiuGongGeView";
    private float mDen;
    private float mFontSize;
    private final Paint mPaint;
    /**
     * Entries to draw, in grid order; onDraw reads this without a null check, so it must be set
     * before the first draw.
     */
    private ArrayList<CLassStyle> mList;
    private int mHeight;
    private int mWidth;
    /**
     * Position of the most recent touch, in view coordinates, stored by dispatchTouchEvent before
     * any listener sees the event.
     */
    private float mTouchX;
    private float mTouchY;
    /**
     * Hit rectangles rebuilt on every onDraw, one per drawn cell, each tagged with its list index.
     */
    private ArrayList<RectSele> rects = new ArrayList<>();
    private Path mPath;
    private RectF mOval;
    private Paint.FontMetrics mMetrics;
    /**
     * Base size in pixels: the dots use it as their radius and the badge uses three times it.
     */
    private final int mRadius;
    private static class RectSele {
        float top;
        float left;
        float right;
        float bottom;

        int ind;

        public RectSele(float left, float top,
                        float right, float bottom) {
            this.top = top;
            this.left = left;
            this.right = right;
            this.bottom = bottom;
        }

        public RectSele ind(int ind) {
            this.ind = ind;
            return this;
        }
    }

    /**
     * Scales dp to pixels by screen density and truncates, e.g. 13 dp at density 2.75 gives 35.
     */
    private int dp2px(int i) {
        return (int) (i * mDen);
    }

    public static class CLassStyle {

        public static final int RED_WRITE = 1;

        public static final int YELLO_WRITE = 2;

        private int mStyle;

        private String mTag;

        private String mClassName;

        public CLassStyle(String ClassName) {
            this.mClassName = ClassName;
        }

        public CLassStyle setmTag(String tag) {
            return setTag(tag, RED_WRITE);
        }

        /**
         * Any style other than RED_WRITE, including the default 0, draws a yellow badge; returns
         * this for chaining.
         */
        public CLassStyle setTag(String tag, int style) {
            this.mTag = tag;
            this.mStyle = style;
            return this;
        }

    }

    public JiuGongGeView(Context context) {
        super(context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mDen = context.getResources().getDisplayMetrics().density;
        mPaint = new Paint();
        mPaint.setColor(0xff666666);
        mFontSize = dp2px(13);
        mPaint.setTextSize(mFontSize);
        mPaint.setAntiAlias(true);
        mPath = new Path();
        mOval = new RectF(0, 0, 0, 0);
        mMetrics = new Paint.FontMetrics();
        mRadius = UiUtils.dp2px(2);
    }

    public void setmList(ArrayList<CLassStyle> list) {
        mList = list;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureSpec.makeMeasureSpec(((View) getParent()).getHeight(), MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes pixels, not dp; onDraw reapplies it before every cell, and no invalidate is issued
     * here.
     */
    public void setFontSize(float size) {
        mFontSize = size;
        mPaint.setTextSize(size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mHeight = getHeight();
        mWidth = getWidth();
        final int childWidth = mWidth / 3;
        final int childHeight = mHeight / 3;
        rects.clear();
        mPaint.getFontMetrics(mMetrics);
        // Ascent is negative, so this is minus the line height; e.g. ascent -30, descent 8,
        // leading 0 gives -38.
        float fontHeight = mMetrics.ascent - mMetrics.descent - mMetrics.leading;
        // Row bucket: 1-3 items give 0, 4-6 give 1, 7-9 give 2, and 10 or more give 3, which is
        // handled like 2.
        int line = (int) (mList.size()/3.1f);
        int tY = line == 0 ? mHeight : line == 1 ? ((int) (mHeight / 1.5)) : mHeight/3;
        // Shifts the rows so the block sits vertically centred, with the baseline pushed down half
        // a line; e.g. height 300, 5 items: tY 200, fontHeight -38, tranY 119.
        float tranY = (tY - fontHeight) / 2;
        canvas.translate(0, tranY);
        for (int i = 0; i < mList.size(); i++) {
            // drawTag shrinks the text size for the badge label, so the name size is restored for
            // each cell.
            mPaint.setTextSize(mFontSize);
            int curY = childHeight * (i / 3);
            int curX = childWidth * (i % 3);
            if(i != 8){
                String s = mList.get(i).mClassName;
                float width = mPaint.measureText(s);
                if(childWidth < width){
                    // Finds the first prefix longer than the cell. If its length is above 5, the
                    // name is cut to that length minus four and gets an ellipsis; otherwise, or if
                    // no prefix overflows, the name is drawn whole.
                    for (int ind = 0; ind < s.length(); ind++) {
                        float w = mPaint.measureText(s, 0, ind);
                        if(w > childWidth){
                            if(ind > 5)
                                s = s.substring(0, ind-4) + "。。。";
                            break;
                        }
                    }
                }
                canvas.drawText(s, curX, curY, mPaint);
                if (!TextUtils.isEmpty(mList.get(i).mTag)) {
                    float textW = mPaint.measureText(s);
                    // Anchors the badge at the end of the text and at its top, because curY is the
                    // baseline and fontHeight is negative.
                    drawTag(canvas, ((int) (curX + textW)), (int) (curY + fontHeight), mList.get(i));
                }
                RectSele sele;
                // The canvas translation does not apply to touch coordinates, so each rectangle is
                // offset by hand: down a full cell for one row, half a cell for two rows, and not
                // at all for three.
                if (line == 0) {
                    sele = new RectSele(curX, curY + childHeight, curX + childWidth, curY + childHeight * 2);
                } else if (line == 1) {
                    sele = new RectSele(curX, curY + childHeight / 2, curX + childWidth, curY + childHeight / 2 + childHeight);
                } else {
                    sele = new RectSele(curX, curY, curX + childWidth, curY + childHeight);
                }
                rects.add(sele.ind(i));
            }else{
                // The ninth cell shows three dots instead of a name
                curY += fontHeight/2;
                RectSele sele = new RectSele(curX, curY, curX + childWidth, curY + childHeight);
                rects.add(sele.ind(8));
                for (int j = 0; j < 3; j++) {
                    mOval.left = curX+mRadius*j*4;
                    mOval.top = curY - mRadius;
                    mOval.right = curX + mRadius * 2 + mRadius*j*4;
                    mOval.bottom = curY + mRadius;
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawOval(mOval, mPaint);
                }
                // Stops after the ninth cell, so entries past index 8 are never drawn or
                // selectable.
                break;
            }
        }
    }

    /**
     * Draws a round badge whose bottom-left corner is square at (curX, curY), inside a 2r square
     * above and to the right of it. The paint colour is restored afterwards; the text size and
     * style stay changed.
     */
    private void drawTag(Canvas canvas, int curX, int curY, CLassStyle s) {
        int color = mPaint.getColor();
        mPath.reset();
        mPath.moveTo(curX, curY);
        int r = mRadius*3;
        mPath.rLineTo(r, 0);
        mOval.left = curX;
        mOval.right = curX + r * 2;
        mOval.top = curY - r * 2;
        mOval.bottom = curY;
        // Starts at the bottom of the circle and sweeps 270 degrees counter-clockwise through
        // right, top and left, leaving the bottom-left quarter as a square corner.
        mPath.arcTo(mOval, 90, -270);
        mPath.rLineTo(0, r);
        if (s.mStyle == CLassStyle.RED_WRITE) {
            mPaint.setColor(Color.RED);
        } else {
            mPaint.setColor(Color.YELLOW);
        }
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mPath, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(r * 0.6f);
        mPaint.getFontMetrics(mMetrics);
        float width = mPaint.measureText(s.mTag);
        // The label is centred on the circle centre (curX + r, curY - r).
        canvas.drawText(s.mTag, (curX - width / 2) + r, (curY - mMetrics.ascent / 2 - r - mMetrics.descent / 2), mPaint);
        mPaint.setColor(color);
    }

    /**
     * Returns the index of the rectangle holding the last touch, or -1 if the touch is outside the
     * view or in no cell; edges do not count as inside.
     */
    public int getSelectInd() {
        if (mTouchX > 0 && mTouchX < mWidth
                && mTouchY > 0 && mTouchY < mHeight) {
            for (int i = 0; i < rects.size(); i++) {
                RectSele rectSele = rects.get(i);
                if (mTouchX > rectSele.left && mTouchX < rectSele.right
                        && mTouchY > rectSele.top && mTouchY < rectSele.bottom) {
                    return rectSele.ind;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Records the position of every event, including the release, so a click handler calling
        // getSelectInd sees where the finger lifted.
        mTouchX = event.getX();
        mTouchY = event.getY();
        return super.dispatchTouchEvent(event);
    }
}
