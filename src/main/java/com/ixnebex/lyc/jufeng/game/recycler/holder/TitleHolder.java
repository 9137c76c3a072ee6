/*
 * Runs an endlessly scrolling image banner with a dot indicator for a list of news items. setList
 * builds one image and one dot per item and jumps the pager far from zero. The adapter reports
 * Integer.MAX_VALUE pages and maps each page to an item by its position modulo the list size. The
 * page listener lights the matching dot, and a tap on any image opens the news page for the item
 * under the current page. The page count stays 0 until setList assigns a list.
 */
package com.ixnebex.lyc.jufeng.game.recycler.holder;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnebex.jufeng.base.uitool.Ui;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.data.NewsAll;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import java.util.ArrayList;

public class TitleHolder extends BaseHolder implements View.OnClickListener {

    private static final String TAG = "TitleHolder";
    private ViewPager pagerVP;
    private ViewGroup indicator;
    private Context context;
    private ArrayList<ImageView> imageViews;
    private static final int dotn = R.drawable.dot_gray_small;
    private static final int doty = R.drawable.dot_one_small;
    private ArrayList<NewsAll> list = null;
    private MyPager adapter;
    public TitleHolder(View itemView) {
        super(itemView);

        Log.i(TAG, String.format("TitleHolder: %d",UiUtils.getWindowWidth()));
        // Height is width / 50 * 28 with the integer division done first, so a width of 1080 px
        // gives 21 * 28 = 588 px.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(UiUtils.getWindowWidth(), UiUtils.getWindowWidth() / 50 * 28);
        itemView.setLayoutParams(params);

        pagerVP = (ViewPager) itemView.findViewById(R.id.game_item);
        indicator = (ViewGroup) itemView.findViewById(R.id.game_item_indicator);
        context = itemView.getContext();

        adapter = new MyPager();
        pagerVP.setAdapter(adapter);

        pagerVP.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // This maps the virtual page to its dot. With no dots there is nothing to
                // highlight.
                if (indicator.getChildCount() == 0) {
                    return;
                }
                int nowImage = position % indicator.getChildCount();
                // Walks the dots from last to first and gives only the dot at nowImage the doty
                // background. Example: 3 dots and page 715827882 (Integer.MAX_VALUE / 3) give
                // 715827882 % 3 = 0, so the first dot is lit.
                for(int m = indicator.getChildCount();m > 0; m--){
                    View child = indicator.getChildAt(m - 1);
                    if (m - 1 == nowImage){
                        child.setBackgroundResource(doty);
                    }else{
                        child.setBackgroundResource(dotn);
                    }
                }
            }
        });
    }

    public void setList(ArrayList<NewsAll> list)
    {
        this.list = list;
        // Each news item gets exactly one ImageView, and that view is reused for every virtual
        // page that maps to the item, unless the list is too short to share views.
        imageViews = new ArrayList<>();
        indicator.removeAllViews();
        // One 5dp square LayoutParams object is shared by every dot.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) Ui.get().dp2px(5.0f),(int) Ui.get().dp2px(5.0f));
        for(int m = 0; m < list.size(); m++){
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
            Glide.with(context).load(list.get(m).getNewimage()).
                    apply(RequestOptions.centerCropTransform()).
                    into(imageView);
            imageView.setOnClickListener(this);
            imageViews.add(imageView);

            View child = new View(context);
            child.setLayoutParams(params);
            indicator.addView(child);

        }
        // Notified before the jump, so the pager sees the new page count when setCurrentItem runs.
        adapter.notifyDataSetChanged();
        // start far from zero so the endless pager can scroll both ways
        pagerVP.setCurrentItem(Integer.MAX_VALUE / 3);
    }
    public ArrayList<NewsAll> getList(){
        return this.list;
    }

    /**
     * Steps the pager one page back, and does nothing while the list is null or empty.
     */
    public void add(){
        if(list != null && list.size() != 0)
            pagerVP.setCurrentItem(pagerVP.getCurrentItem() - 1);
    }

    @Override
    public void onClick(View v) {
        // Images are only made while the list has items, so this modulo never divides by zero; it
        // maps the virtual page back to its news item.
        int num = pagerVP.getCurrentItem() % list.size();
        NewsAll n = list.get(num);
        MainViewAvtivity.getmJs().SetNewsId(n.getIds());
        MainViewAvtivity.getmJs().SetVar(n.getAppnew());
        MainViewAvtivity.getmJs().SetDynId(n.getNewimage());
        MainViewAvtivity.getmJs().OpenUrl("news.html", "mainLoop");
    }

    private class MyPager extends PagerAdapter{

        @Override
        public int getCount() {
            // 0 until setList assigns a list, then Integer.MAX_VALUE even for an empty list.
            return list == null ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView imageView;
            // An empty list yields a null page object, which destroyItem checks for.
            if (list.size() == 0) {
                imageView = null;
            } else {
                position %= list.size();
                // The pager keeps up to offscreen limit * 2 + 1 pages alive. With fewer items than
                // that, two live pages can map to the same item, and one shared view cannot fill
                // both. Example: a limit of 1 and 2 items keeps 3 pages over 2 items, so each page
                // gets its own new ImageView.
                if (list.size() < pagerVP.getOffscreenPageLimit() * 2 + 1) {
                    imageView = new ImageView(context);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
                    Glide.with(context).load(list.get(position).getNewimage()).
                            apply(RequestOptions.centerCropTransform()).
                            into(imageView);
                    imageView.setOnClickListener(TitleHolder.this);
                    container.addView(imageView);
                    return imageView;
                }
                imageView = imageViews.get(position);
                // A view can have only one parent, so a shared view left in a container by an
                // earlier page is detached before it is added again.
                ViewGroup parent = (ViewGroup) imageView.getParent();
                if (parent != null) {
                    parent.removeView(imageView);
                }
                container.addView(imageView);
            }
            return imageView;
        }

        /**
         * Shared views are left in the container here. instantiateItem removes them from their
         * parent when it reuses them. Views made for a single page are removed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The null check covers the null object that instantiateItem returns for an empty
            // list.
            if (object != null && !imageViews.contains(object)) {
                container.removeView((View) object);
            }
        }
    }
}
