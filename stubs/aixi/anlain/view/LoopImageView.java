/*
 * Stand-in for the looping image view (aixi.anlain.view, not in the repository nor served): a small
 * working replacement. It shows one page of its holder, a swipe turns to the next or previous page
 * (looping round), a tap is a click. Holder and page may be set from any thread.
 */
package aixi.anlain.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import aixi.anlain.view.holder.NetWorkHolderLoopImage;

public class LoopImageView extends ImageView {
    private volatile NetWorkHolderLoopImage holder;
    private volatile int page;
    private float downX;
    private final Runnable show = this::show;

    public LoopImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setmHolder(NetWorkHolderLoopImage holder) {
        this.holder = holder;
        reshow();
    }

    public void mPostion(int page) {
        this.page = page;
        reshow();
    }

    public int getPage() {
        return page;
    }

    public void clear() {
        holder = null;
        setImageDrawable(null);
    }

    /** one showing for the holder and page set together */
    private void reshow() {
        removeCallbacks(show);
        post(show);
    }

    private void show() {
        NetWorkHolderLoopImage current = holder;
        if (current == null || current.size() == 0) {
            return;
        }
        int shownPage = page;
        current.select(shownPage);
        current.load(shownPage, (loaded, bitmap) -> {
            if (holder == current && page == loaded) {
                setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float moved = event.getX() - downX;
                NetWorkHolderLoopImage current = holder;
                if (Math.abs(moved) > getWidth() / 5f && current != null && current.size() > 0) {
                    int size = current.size();
                    page = ((moved < 0 ? page + 1 : page - 1) + size) % size;
                    show();
                } else {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }
}
