/*
 * Stand-in for MZBannerView (com.zhouwei.mzbanner, not served): a looping banner, a ViewPager over
 * the pages that MZViewHolders build, turned every delayed time while started, with an optional
 * row of dots.
 */
package com.zhouwei.mzbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MZBannerView<T> extends FrameLayout {
    private final ViewPager pager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> data = new ArrayList<>();
    private MZHolderCreator<? extends MZViewHolder<T>> creator;
    private int delayedTime = 3000;
    private boolean running;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (running && data.size() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                handler.postDelayed(this, delayedTime);
            }
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        // Here the attributes go only to FrameLayout, unlike the MZBannerView library, which also
        // reads its own XML options such as open_mz_mode and canLoop; so this stub never shows the
        // card-style mode, and a banner with more than one page always loops.
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.bottomMargin = dp(8);
        addView(indicator, params);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDelayedTime(int delayedTime) {
        this.delayedTime = delayedTime;
    }

    public void setPages(List<T> pages, MZHolderCreator<? extends MZViewHolder<T>> creator) {
        data.clear();
        if (pages != null) {
            data.addAll(pages);
        }
        this.creator = creator;
        indicator.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.setMargins(dp(3), 0, dp(3), 0);
            indicator.addView(dot, params);
        }
        pager.setAdapter(new Adapter());
        // 从中间开始, 两边都能一直滑
        int start = data.size() > 1 ? data.size() * 1000 : 0;
        pager.setCurrentItem(start, false);
        showDot(start);
    }

    public void start() {
        pause();
        running = true;
        handler.postDelayed(turn, delayedTime);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(turn);
    }

    public ViewPager getViewPager() {
        return pager;
    }

    private void showDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position % data.size() ? Color.WHITE : Color.GRAY);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size() > 1 ? Integer.MAX_VALUE : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int index = position % data.size();
            MZViewHolder<T> holder = creator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), index, data.get(index));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
