/*
 * Feeds a ViewPager an endlessly looping image carousel: it reports two more pages than there are
 * image URLs, loads each page's image with Glide, and after every update silently jumps from
 * either extra end page to the real page showing the same image. Each page creation also resizes
 * the ViewPager to a fixed width and aspect ratio.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> data;
    private ViewPager viewPager;
    private ImageView view;

    public ImagePagerAdapter(Context context, ViewPager viewPager, List<String> images) {
        this.mContext = context;
        this.viewPager = viewPager;
        this.data = images;

    }

    @Override
    public int getCount() {
        // One extra page at each end; with 3 images the pager has positions 0 to 4.
        return data.size() + 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }


    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);

        // Wraps around once the pager has updated: with 3 images, position 0 jumps to 3 and
        // position 4 jumps to 1, and each target shows the same image as the page left (0%3 equals
        // 3%3, 4%3 equals 1%3), so the jump is not visible.
        int position = viewPager.getCurrentItem();
        if (position == 0) {
            position = data.size();
            viewPager.setCurrentItem(position, false);
        } else if (position == (data.size() + 2) - 1) {
            position = 1;
            viewPager.setCurrentItem(position, false);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Needs at least one image, since the remainder by size would otherwise divide by zero.
        int i = position % data.size();
        view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setAdjustViewBounds(true);
        Glide.with(mContext).load(data.get(i)).into(view);

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        // Sizes the pager to 74% of the screen width at a 556:330 ratio; e.g. 1080px wide gives
        // 799 by 474.
        lp.width = (int) (dm.widthPixels * 0.74);
        lp.height = lp.width * 330 / 556;
        viewPager.setLayoutParams(lp);

        container.addView(view);


        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
