/*
 * Turns the horizontal pager into a vertical one: each touch's coordinates are swapped, with y
 * mapped onto x, before the base class sees them, and a page transformer cancels the horizontal
 * slide and moves pages vertically instead.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.video.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * 竖直翻页的 ViewPager: 页面按高度上下排列, 上下滑动翻页 (触摸的横竖坐标互换后交给 ViewPager)
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        setPageTransformer(true, (page, position) -> {
            // Position -1 means the page is one slot above: a translationX of plus the width
            // undoes the base class's horizontal offset, and a translationY of minus the height
            // places the page above.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Coordinates are scaled by the view's proportions; for example, on a 1080x1920 view a
        // touch at y 960 becomes x 540.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The event is swapped back after interception so that children receiving it afterwards
        // see real coordinates; two swaps in a row restore the original values.
        swapXY(ev);
        return intercepted;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
