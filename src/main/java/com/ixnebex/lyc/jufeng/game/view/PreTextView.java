/*
 * Draws a pill-shaped badge with a rounded border that shows either a progress fill with a
 * percentage or plain text. setPre and setText switch the mode and redraw. Each onDraw rebuilds an
 * off-screen bitmap at the view's size through createBitmap, recycling the previous one, and draws
 * it. In progress mode a second bitmap holds the percentage, so compositing can recolour the part
 * over the fill.
 */
package com.ixnebex.lyc.jufeng.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

public class PreTextView extends View {

    private int height;
    /**
     * Index 0 is the background and the percentage over the fill; index 1 is the fill, the text
     * and the percentage outside the fill; index 2 is the border.
     */
    private int[] colors = new int[]{Color.WHITE, 0xff6bbd03, 0xff6bbd03};
    private Paint paint = new Paint();

    private float mPre = 0.45f;
    private String text;
    /**
     * Starts as DRAW_TEXT with no text, so only the background and border show until setPre or
     * setText is called.
     */
    private int drawWhat = 2;
    private static final int DRAW_PRE = 1;
    private static final int DRAW_TEXT = 2;
    private PorterDuffXfermode SRC_ATOP = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    private PorterDuffXfermode DST_IN = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private int width;
    private int storkeWidth;
    private Bitmap bitmap;

    public PreTextView(Context context) {
        this(context, null);
    }

    public PreTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT >= 11) {
            // setLayerType is available from API 11.
            setLayerType(LAYER_TYPE_SOFTWARE, paint);
        }
        storkeWidth = UiUtils.dp2px(1);
        paint.setAntiAlias(true);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        width = r - l;
        height = b - t;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(createBitmap(), 0, 0, paint);
    }

    private Bitmap createBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
        }
        // ARGB_8888 keeps the area outside the rounded ends transparent, which the SRC_ATOP steps
        // rely on.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        //第一层画背景
        RectF rectF = new RectF(0, 0, width, height);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colors[0]);
        canvas.drawRoundRect(rectF, height, height, paint);
        if ((drawWhat & DRAW_PRE) != 0) {
            //第二层 画预览
            paint.setColor(colors[1]);
            paint.setXfermode(SRC_ATOP);
            // SRC_ATOP paints only where the pill already has pixels, so the fill follows the
            // rounded left end; e.g. width 200, mPre 0.45 gives a fill 90 px wide.
            canvas.drawRect(0, 0, width * mPre, height, paint);
            paint.setXfermode(null);
            Bitmap textBitmap = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(),
                    this.bitmap.getConfig());
            Canvas textCanvas = new Canvas(textBitmap);
            int pre = (int) ((mPre * 100));
            paint.setColor(colors[1]);
            drawText(textCanvas, pre + "%");
            paint.setColor(colors[0]);
            paint.setXfermode(SRC_ATOP);
            // Repaints the percentage over the filled width in the background colour, so text on
            // the fill contrasts with it while the rest keeps the fill colour.
            textCanvas.drawRect(0, 0, width * mPre, height, paint);
            paint.setXfermode(null);
            textCanvas.save();
            canvas.drawBitmap(textBitmap, 0, 0, paint);
            textBitmap.recycle();
        } else if ((drawWhat & DRAW_TEXT) != 0) {
            paint.setColor(colors[1]);
            drawText(canvas, text);
        }
        paint.setStrokeWidth(storkeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(colors[2]);
        // Insetting by half the stroke width keeps the whole border inside the bitmap.
        int i = storkeWidth / 2;
        rectF.set(i, i, width - i, height-i);
        canvas.drawRoundRect(rectF, height, height, paint);
        canvas.save();
        return bitmap;
    }

    private void drawText(Canvas canvas, String str) {
        if (!TextUtils.isEmpty(str)) {
            // Text is 0.618 of the view height; ascent plus descent is negative, so the baseline
            // lands below centre by half the glyph height.
            paint.setTextSize((float) (height * 0.618));
            float width = paint.measureText(str);
            float fontHeight = paint.ascent() + paint.descent();
            float startX = (this.width - width) / 2;
            float startY = (this.height - fontHeight) / 2;
            canvas.drawText(str, startX, startY, paint);
        }
    }

    public void setPre(float per) {
        // Values outside 0-1 become 0; e.g. 0.456 is kept and shows as 45%, truncated.
        if (per > 1 || per < 0)
            per = 0;
        mPre = per;
        drawWhat = DRAW_PRE;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        drawWhat = DRAW_TEXT;
        invalidate();
    }

    public String getText() {
        String s;
        // Returns what is displayed: the truncated percentage in progress mode, otherwise the
        // text, which may be null.
        if ((drawWhat & DRAW_PRE) != 0) {
            int i = (int) ((mPre * 100));
            s = i + "%";
        } else {
            s = text;
        }
        return s;
    }
}
