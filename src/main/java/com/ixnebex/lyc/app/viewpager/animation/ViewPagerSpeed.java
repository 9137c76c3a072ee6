/*
 * A Scroller that forces a fixed animation time on every scroll. It is put in place of a
 * ViewPager's own scroller by writing the pager's private field.
 */
package com.ixnebex.lyc.app.viewpager.animation;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 放慢 ViewPager 翻页: 换掉它的 Scroller, 翻页动画用 setScrollDuration 给的时长
 */
public class ViewPagerSpeed extends Scroller {
    /**
     * The duration is in milliseconds and is read on every scroll, so setScrollDuration takes
     * effect even after the scroller is installed.
     */
    private int duration = 250;

    public ViewPagerSpeed(Context context) {
        super(context);
    }

    public void setScrollDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration asked for by the pager is ignored.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * 装到 viewPager 上 (它的 mScroller)
     */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // If the field does not exist or cannot be set, the exception is printed and the pager
            // keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
