/*
 * Runs the news screen: a top bar with avatar, search and a toTop button sits over a ViewPager of
 * InformationFragmentFactory pages, with a row of tab views kept in step with the pager. initView
 * binds the views, pads the bar for the status bar and queues a login-state avatar refresh. It
 * then builds the pager and highlights tab 0. Tab taps and swipes both end in setTab, and bar taps
 * are dispatched in onClick. tabLayout and toTop are static, so the page listener reads them
 * through the class.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.fragment.information.InformationFragmentFactory;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.utils.Utils;
import com.ixnebex.lyc.jufeng.game.view.CircleImage;

public class NewsFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "NewsFragment";

    /**
     * Static, so every instance shares the last bound tab row. Each child must be a LinearLayout
     * with a TextView at index 0 and an indicator view at index 1, because setTab casts and styles
     * them by position.
     */
    public static LinearLayout tabLayout;
    public LinearLayout menu_nav;
    private CircleImage news_user;
    /**
     * Static like tabLayout. The pager listener shows or hides it per page, and a tap calls
     * toTop() on the current page.
     */
    public static ImageView toTop;
    private LinearLayout news_search;
    private ViewPager pager;
    private FragmentPagerAdapter adapter;


    private InputMethodManager inputMethodManager;

    @Override
    protected void initView(View contentView) {
        news_search = contentView.findViewById(R.id.news_search);
        news_user = contentView.findViewById(R.id.news_user);
        pager = contentView.findViewById(R.id.pager);
        menu_nav = contentView.findViewById(R.id.web_menu_nav);
        tabLayout = contentView.findViewById(R.id.ll_news_tab);
        toTop = contentView.findViewById(R.id.iv_to_top);
        // Must run after the findViewById calls above, because it attaches listeners to the views
        // they bound.
        setView();
        // Grows the bar by the status bar height and pads its top by the same amount, so its
        // content sits below the status bar. For example, a 48-unit bar under a 24-unit status bar
        // becomes 72 units tall, with content starting at 24.
        ViewGroup.LayoutParams lp = menu_nav.getLayoutParams();
        lp.height += Utils.getStatusBarHeight(baseContext);
        menu_nav.setPadding(0, Utils.getStatusBarHeight(baseContext), 0, 0);
        // Asks for the avatar to match the current login state; handlerBackRun holds the
        // HANDLER_UP_LOGIN_STATE case that draws it.
        baseHandler.sendEmptyMessage(HANDLER_UP_LOGIN_STATE);
        inputMethodManager = (InputMethodManager) baseContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // initTab must come first so the listeners exist. setTab(0) only restyles views, so the
        // first tab starts highlighted without any page-change event.
        initTab();
        setTab(0);

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTab() {
        // The page count and each page both come from InformationFragmentFactory, so tab child i
        // is taken to match factory position i.
        adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return InformationFragmentFactory.size();
            }

            @Override
            public Fragment getItem(int position) {
                return InformationFragmentFactory.get(position);
            }
        };
        // Keeps up to four pages on each side of the current one alive instead of destroying them
        // while swiping.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTab(position);
                if (InformationFragmentFactory.isShowToTop(position)) {
                    if (NewsFragment.toTop.getVisibility() == View.GONE) {
                        NewsFragment.toTop.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (NewsFragment.toTop.getVisibility() == View.VISIBLE) {
                        NewsFragment.toTop.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
       // index is copied per tab because the lambda needs an effectively final value. A tap
       // highlights at once and moves the pager, whose listener then runs setTab again for the
       // same index.
       for (int i = 0; i < tabLayout.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) tabLayout.getChildAt(i);
            final int index = i;
           layout.setOnClickListener(v -> {
                setTab(index);
                pager.setCurrentItem(index);
           });

        }
    }
    /**
     * Resets every tab to 14sp normal text with its indicator hidden, then gives tab p 16sp bold
     * text and a visible indicator. p must be a valid child index of tabLayout; getChildAt returns
     * null otherwise, and the calls below then fail.
     */
    private void setTab(int p) {
       for (int i = 0; i < tabLayout.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) tabLayout.getChildAt(i);
            TextView textView = (TextView) layout.getChildAt(0);
            textView.setTextSize(14);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            layout.getChildAt(1).setVisibility(View.GONE);

        }



        LinearLayout layout = (LinearLayout) tabLayout.getChildAt(p);
        TextView textView = (TextView) layout.getChildAt(0);
        textView.setTextSize(16);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        layout.getChildAt(1).setVisibility(View.VISIBLE);
    }

    @Override
    public int getViewId() {
        return R.layout.main_news;
    }

    private void setView() {
        news_user.setOnClickListener(this);
        toTop.setOnClickListener(this);
        news_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two login checks differ. Here only "0" counts as logged out, so any other value
        // opens page 4, while handlerBackRun draws the remote avatar only for "1".
        if (v == news_user) {
            if ("0".equals(MainViewAvtivity.getmJs().IsLogin())) {
                MainViewAvtivity.getmJs().StartLoginActivity();
            } else {
                MainViewAvtivity.activity.selectPage(4);
            }
        } else if (v == toTop) {
            // Scrolls the page the pager currently shows by asking the factory for the fragment at
            // that position.
            InformationFragmentFactory.get(pager.getCurrentItem()).toTop();
        } else if (v == news_search) {
            MainViewAvtivity.getmJs().OpenUrl("Information_search.html", "");
        }
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void handlerBackRun(int upData) {
        // For HANDLER_UP_LOGIN_STATE, the avatar is loaded from the user's icon URL with def_icon
        // as fallback, or reset to def_icon when not logged in. HANDLER_UP_CHANGE_ACCOUNT_IMG
        // reloads it without a login check, so mUserInfo must already be set.
        switch (upData) {
            case HANDLER_UP_LOGIN_STATE:
                if ("1".equals(MainViewAvtivity.getmJs().IsLogin())) {
                    UiUtils.HttpDrawView(news_user, MainViewAvtivity.mUserInfo.getHaedIcon(), R.mipmap.def_icon);
                } else {
                    news_user.setImageResource(R.mipmap.def_icon);
                }
                break;
            case HANDLER_UP_CHANGE_ACCOUNT_IMG:
                UiUtils.HttpDrawView(news_user, MainViewAvtivity.mUserInfo.getHaedIcon(), R.mipmap.def_icon);
                break;
        }
    }
}
