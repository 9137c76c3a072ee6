/*
 * Builds a news page in a scroll view under a pull-to-refresh layout: a rotating banner, up to
 * eight quick-access game tiles, up to ten headline items, and three lists of recommended games,
 * recommended events and headline videos. initData sends one request on a ThreadManager worker
 * thread and parses every JSON section there. It then hands each section to the main thread
 * through a main-looper Handler in a fixed order, ending with finishRefresh. Pulling up appends
 * further pages of the video list to the same backing list, using page to track the last page
 * asked for. initView must run before initData or load-more, because both use the views and lists
 * it creates, and myContext is cast to FragmentActivity throughout.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.headline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ixnebex.jufeng.base.data.ServerUrl;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.fragment.NewsFragment;
import com.ixnebex.lyc.jufeng.game.activity.fragment.information.InformationBaseFragment;
import com.ixnebex.lyc.jufeng.game.activity.fragment.information.InformationFragmentFactory;
import com.ixnebex.lyc.jufeng.game.activity.fragment.information.event.EventHorizontalRvAdapter;
import com.ixnebex.lyc.jufeng.game.activity.fragment.information.event.EventRvBean;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.Glide.RoundedCornersTransformation;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.utils.Utils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadlineInformationFragment extends InformationBaseFragment {

    /**
     * Set in onAttach, used as the Glide context and cast to FragmentActivity for runOnUiThread
     * and for the destroyed-activity checks, so the host must be a FragmentActivity.
     */
    private Context myContext;
    private ScrollView mScrollView;
    private SmartRefreshLayout mSmartRefreshLayout;

    //轮播图
    private MZBannerView banner;
    /**
     * Cleared and refilled on the main thread on each successful refresh; the banner gets this
     * same list through setBanner.
     */
    private List<HeadlineBean> bannerList;

    //游戏推荐
    private RecyclerView mGameRecyclerView;
    /**
     * Backing list handed to GameRvAdapter, so it is changed in place on the main thread and then
     * followed by notifyDataSetChanged.
     */
    private List<HeadlineBean> mGameBean;
    private GameRvAdapter mGameRvAdapter;
    /**
     * Each row holds four tiles, and each tile is a LinearLayout whose child 0 is the icon
     * ImageView and child 1 the name TextView, as the casts in initData require.
     */
    private LinearLayout gameLayout1, gameLayout2;

    //活动推荐
    private RecyclerView mEventRecyclerView;
    /**
     * Backing list owned by EventHorizontalRvAdapter; refresh replaces its contents in place.
     */
    private List<EventRvBean> mEventBean;
    private EventHorizontalRvAdapter mEventRvAdapter;

    //头条新闻
    private LinearLayout headlineLayout1, headlineLayout2;

    //新闻视频
    private RecyclerView mHeadlineRecyclerView;
    /**
     * Shared by refresh and load-more: refresh replaces the whole contents with the first page,
     * and load-more appends later pages.
     */
    private List<HeadlineBean> mHeadlineBean;
    private HeadlineRvAdapter mHeadlineRvAdapter;
    /**
     * Last page of the video list requested. Refresh resets it to 1, and load-more increments it
     * before asking. For example, page 1 asks for page=2, and if that fails it drops back to 1 so
     * the next pull asks for 2 again.
     */
    private int page = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myContext = context;
    }

    //初始化界面
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView(View v) {
        MaterialHeader materialHeader = v.findViewById(R.id.header_headline);
        materialHeader.setColorSchemeColors(Color.parseColor("#000000"));

        mSmartRefreshLayout = v.findViewById(R.id.srl_headline);
        // Pull-to-refresh reruns the whole initData load, not just the video list.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> initData());

        mScrollView = v.findViewById(R.id.headline_scroll);
        // View.setOnScrollChangeListener exists only from API 23, so older devices never toggle
        // the back-to-top button.
        if (Build.VERSION.SDK_INT >= 23) {
            mScrollView.setOnScrollChangeListener((v1, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // Past 2000 px of vertical scroll, the shared NewsFragment button is shown and the
                // state is recorded under index 0 in InformationFragmentFactory; at or below it,
                // both are turned off.
                if (scrollY > 2000) {
                    NewsFragment.toTop.setVisibility(View.VISIBLE);
                    InformationFragmentFactory.setShowToTop(0, true);
                } else {
                    NewsFragment.toTop.setVisibility(View.GONE);
                    InformationFragmentFactory.setShowToTop(0, false);
                }
            });
        }

        // 轮播图
        banner = v.findViewById(R.id.headline_banner);
        // No page indicator, and the banner advances every 4000 ms once started.
        banner.setIndicatorVisible(false);
        banner.setDelayedTime(4000);
        bannerList = new ArrayList<>();

        gameLayout1 = v.findViewById(R.id.headline_game_layout_1);
        gameLayout2 = v.findViewById(R.id.headline_game_layout_2);

        headlineLayout1 = v.findViewById(R.id.headline_layout_1);
        headlineLayout2 = v.findViewById(R.id.headline_layout_2);

        //游戏推荐
        mGameRecyclerView = v.findViewById(R.id.headline_game_rv);
        mGameBean = new ArrayList<>();
        // The adapter keeps this list reference, so later clear/addAll calls on mGameBean are what
        // it displays after a notify.
        mGameRvAdapter = new GameRvAdapter(myContext, mGameBean);
        mGameRecyclerView.setLayoutManager(new LinearLayoutManager(myContext, LinearLayoutManager.HORIZONTAL, false));
        mGameRecyclerView.setAdapter(mGameRvAdapter);

        //活动推荐
        mEventRecyclerView = v.findViewById(R.id.item_event_rv);
        mEventBean = new ArrayList<>();
        mEventRvAdapter = new EventHorizontalRvAdapter(myContext, mEventBean);
        mEventRecyclerView.setLayoutManager(new LinearLayoutManager(myContext, LinearLayoutManager.HORIZONTAL, false));
        mEventRecyclerView.setAdapter(mEventRvAdapter);

        //新闻视频
        mHeadlineRecyclerView = v.findViewById(R.id.headline_rv);
        mHeadlineBean = new ArrayList<>();
        mHeadlineRvAdapter = new HeadlineRvAdapter(myContext, mHeadlineBean);
        mHeadlineRecyclerView.setLayoutManager(new LinearLayoutManager(myContext));
        mHeadlineRecyclerView.setAdapter(mHeadlineRvAdapter);
        // With nested scrolling off, the vertical list moves with the outer ScrollView instead of
        // scrolling on its own.
        mHeadlineRecyclerView.setNestedScrollingEnabled(false);

        //下拉刷新
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> initData());

        //上拉加载更多
        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout ->
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        // Runs on the worker thread. The pre-increment means the first pull after
                        // a refresh asks for page=2.
                        String reqString = MainViewAvtivity.getmJs().PostDataSafety("", "sign=informationLoadMoreTop&page=" + ++page);
                        try {
                            JSONObject reqData = new JSONObject(reqString);
                            // Only code 0 counts as success; any other code, or unparsable JSON,
                            // rolls page back and finishes the load as failed.
                            if (reqData.getInt("code") == 0) {
                                final List<HeadlineBean> list = HeadlineBean.getList(reqData.get("data").toString());
                                ((FragmentActivity) myContext).runOnUiThread(new Run() {
                                    @Override
                                    public void exe() {
                                        // An empty page puts the footer into its no-more-data
                                        // state, and page stays incremented.
                                        if (list.size() == 0) {
                                            refreshLayout.finishLoadMoreWithNoMoreData();
                                        } else {
                                            mHeadlineBean.addAll(list);
                                            mHeadlineRvAdapter.notifyDataSetChanged();

                                            // Assumes the layout's footer is a ClassicsFooter. Its
                                            // title, icon and finish duration are set to zero
                                            // before finishLoadMore, then restored 200 ms later to
                                            // 15, 20 and 500 ms, so the finished state does not
                                            // show on a successful append.
                                            ClassicsFooter refreshFooter = (ClassicsFooter) mSmartRefreshLayout.getRefreshFooter();
                                            refreshFooter.setFinishDuration(0);
                                            refreshFooter.setDrawableSize(0);
                                            refreshFooter.setTextSizeTitle(0);
                                            mSmartRefreshLayout.finishLoadMore();
                                            // This runs inside runOnUiThread, so the no-argument
                                            // Handler binds to the main looper.
                                            new Handler().postDelayed(() -> {
                                                refreshFooter.setTextSizeTitle(15);
                                                refreshFooter.setDrawableSize(20);
                                                refreshFooter.setFinishDuration(500);
                                            }, 200);
                                        }
                                    }
                                });
                            } else {
                                // Undoes the pre-increment so a retry asks for the same page
                                // again.
                                --page;
                                ((FragmentActivity) myContext).runOnUiThread(() -> refreshLayout.finishLoadMore(false));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Same rollback as a non-zero code, so a parse failure can be retried
                            // for the same page.
                            --page;
                            ((FragmentActivity) myContext).runOnUiThread(() -> refreshLayout.finishLoadMore(false));
                        }
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (banner != null) {
            // Stops the banner's automatic paging when the fragment is destroyed.
            banner.pause();
        }
    }

    //加载网络数据
    @Override
    protected void initData() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                //运行在子线程
                //创建主线程的handler
                Handler handler = new Handler(Looper.getMainLooper());
                String reqString = MainViewAvtivity.getmJs().PostDataSafety("", "sign=informationIsTop");
                try {
                    JSONObject reqData = new JSONObject(reqString);
                    if (reqData.getInt("code") == 0) {
                        // Reset on the worker thread once the reply is accepted, so the next
                        // load-more after this refresh asks for page 2.
                        page = 1;

                        JSONObject data = reqData.getJSONObject("data");

                        // Parsing happens here on the worker thread; only the view changes are
                        // posted.
                        final List<HeadlineBean> bannerBean = HeadlineBean.getList(data.get("rotation_imgs").toString());
                        handler.post(new Run() {
                            @Override
                            public void exe() {
                                //运行在主线程
                                //加载bannerBean
                                bannerList.clear();
                                bannerList.addAll(bannerBean);
                                // When the banner section is empty, setBanner is skipped and the
                                // banner keeps the pages it already had.
                                if (bannerList.size() != 0) {
                                    setBanner(bannerList);
                                }
                            }
                        });

                        /**
                         * 快速访问、游戏推荐
                         * quick_access
                         */
                        final List<HeadlineBean> quickBeans = HeadlineBean.getList(data.get("quick_access").toString());
                        handler.post(new Run() {
                            @Override
                            public void exe() {
                                //运行在主线程
                                //加载quickBeans
                                LinearLayout gameLayout;
                                // Slots 0–3 come from gameLayout1 and 4–7 from gameLayout2; for
                                // example, i = 5 maps to child 1 of gameLayout2.
                                for (int i = 0; i < 8; i++) {
                                    if (i < 4) {
                                        gameLayout = (LinearLayout) gameLayout1.getChildAt(i);
                                    } else {
                                        gameLayout = (LinearLayout) gameLayout2.getChildAt(i - 4);
                                    }

                                    // Beans beyond the eighth are ignored, and slots with no bean
                                    // are hidden; for example, 3 beans hide slots 3 to 7.
                                    if (i < quickBeans.size()) {
                                        HeadlineBean quickBean = quickBeans.get(i);
                                        if (gameLayout.getVisibility() != View.VISIBLE) {
                                            gameLayout.setVisibility(View.VISIBLE);
                                        }

                                        ImageView imageView = (ImageView) gameLayout.getChildAt(0);
                                        TextView textView = (TextView) gameLayout.getChildAt(1);
                                        textView.setText(quickBean.getApp_name());

                                        // Glide.with rejects a destroyed activity, so the icon
                                        // load is skipped if the host is already gone when this
                                        // post runs.
                                        if (!Utils.isDestroy(((FragmentActivity) myContext))) {
                                            Glide.with(myContext)
                                                    .load(ServerUrl.of("https://img.gamecdn.example/sy/") + quickBean.getAppid() + "_icon_128x128.png")
                                                    .transition(DrawableTransitionOptions.withCrossFade())
                                                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(
                                                            90, 10, RoundedCornersTransformation.CornerType.ALL)))
                                                    .into(imageView);
                                        }

                                        // The listener captures this bean and is replaced on each
                                        // refresh. The news id, source and var are set before
                                        // OpenUrl is called.
                                        gameLayout.setOnClickListener(v -> {
                                            MainViewAvtivity.getmJs().SetNewsId(quickBean.getId());
                                            MainViewAvtivity.getmJs().SetSource("mobile");
                                            MainViewAvtivity.getmJs().SetVar("mobile");
                                            MainViewAvtivity.getmJs().OpenUrl("news.html?type=2", "news");
                                        });
                                    } else {
                                        gameLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });

                        /** 头条列表
                         * headlines_list_1
                         * headlines_list_2
                         */
                        final List<HeadlineBean> layoutBeans = HeadlineBean.getList(data.get("headlines_list_1").toString());
                        // Both headline lists are merged and ordered by HeadlineBean's own
                        // compareTo; only the first ten after sorting are shown.
                        layoutBeans.addAll(HeadlineBean.getList(data.get("headlines_list_2").toString()));
                        Collections.sort(layoutBeans);
                        handler.post(new Run() {
                            @Override
                            public void exe() {
                                //运行在主线程
                                //加载layoutBeans
                                View mItemLayout;
                                // Slots 0–4 come from headlineLayout1 and 5–9 from
                                // headlineLayout2. For example, with 7 beans, i = 6 fills child 1
                                // of headlineLayout2 and slots 7 to 9 are hidden.
                                for (int i = 0; i < 10; i++) {
                                    if (i < 5) {
                                        mItemLayout = headlineLayout1.getChildAt(i);
                                    } else {
                                        mItemLayout = headlineLayout2.getChildAt(i - 5);
                                    }

                                    if (i < layoutBeans.size()) {
                                        HeadlineBean layoutBean = layoutBeans.get(i);
                                        if (mItemLayout.getVisibility() != View.VISIBLE) {
                                            mItemLayout.setVisibility(View.VISIBLE);
                                        }

                                        ImageView itemBg = mItemLayout.findViewById(R.id.item_bg);
                                        TextView itemTitle = mItemLayout.findViewById(R.id.item_title);
                                        ImageView itemPic = mItemLayout.findViewById(R.id.item_image);
                                        ImageView itemIcon = mItemLayout.findViewById(R.id.item_head);
                                        TextView itemName = mItemLayout.findViewById(R.id.item_name);
                                        TextView itemTime = mItemLayout.findViewById(R.id.item_time);

                                        // Item layouts differ: those with an item_bg view are
                                        // resized and get a background image, while the others
                                        // switch padding and background instead.
                                        if (itemBg != null) {
                                            if (layoutBean.getPic_url() != null && !layoutBean.getPic_url().isEmpty()) {
                                                // The tag holds the slot's height from before it was
                                                // first shrunk to 60 dp. A picture item restores it,
                                                // since the same slot may have been shrunk on an
                                                // earlier refresh.
                                                Object fullHeight = mItemLayout.getTag(R.id.item_bg);
                                                if (fullHeight != null) {
                                                    ViewGroup.LayoutParams params = mItemLayout.getLayoutParams();
                                                    params.height = (Integer) fullHeight;
                                                    mItemLayout.setLayoutParams(params);
                                                }
                                                itemPic.setVisibility(View.VISIBLE);
                                                itemTitle.setMaxLines(2);
                                                if (!Utils.isDestroy(((FragmentActivity) myContext))) {
                                                    Glide.with(myContext)
                                                            .load(layoutBean.getPic_url() + "?x-oss-process=image/resize,h_100")
                                                            .transition(DrawableTransitionOptions.withCrossFade())
                                                            .into(itemBg);
                                                }
                                                // Two loads of the same picture at different resize
                                                // heights fill the background view and the
                                                // foreground picture view.
                                                if (!Utils.isDestroy(((FragmentActivity) myContext))) {
                                                    Glide.with(myContext)
                                                            .load(layoutBean.getPic_url() + "?x-oss-process=image/resize,h_120")
                                                            .transition(DrawableTransitionOptions.withCrossFade())
                                                            .into(itemPic);
                                                }
                                            } else {
                                                ViewGroup.LayoutParams params = mItemLayout.getLayoutParams();
                                                // The height is saved only once, so a later refresh
                                                // that shrinks the slot again does not overwrite the
                                                // saved height with 60 dp.
                                                if (mItemLayout.getTag(R.id.item_bg) == null) {
                                                    mItemLayout.setTag(R.id.item_bg, params.height);
                                                }
                                                // A slot with no picture becomes a 60 dp row with a
                                                // one-line title and no picture view.
                                                params.height = UiUtils.dp2px(60);
                                                mItemLayout.setLayoutParams(params);

                                                itemTitle.setMaxLines(1);
                                                itemPic.setVisibility(View.GONE);

                                                // The background gets a drawable resource instead of
                                                // a picture when the item has none.
                                                if (!Utils.isDestroy(((FragmentActivity) myContext))) {
                                                    Glide.with(myContext)
                                                            .load(R.drawable.progress_horizontal)
                                                            .transition(DrawableTransitionOptions.withCrossFade())
                                                            .into(itemBg);
                                                }
                                            }
                                        } else {
                                            if (layoutBean.getPic_url() != null && !layoutBean.getPic_url().isEmpty()) {
                                                // In this layout a picture item uses no background
                                                // and no padding, and shows the picture at resize
                                                // height 300.
                                                mItemLayout.setBackgroundColor(0);
                                                mItemLayout.setPadding(0, 0, 0, 0);
                                                itemPic.setVisibility(View.VISIBLE);
                                                if (!Utils.isDestroy(((FragmentActivity) myContext))) {
                                                    Glide.with(myContext)
                                                            .load(layoutBean.getPic_url() + "?x-oss-process=image/resize,h_300")
                                                            .transition(DrawableTransitionOptions.withCrossFade())
                                                            .into(itemPic);
                                                }
                                            } else {
                                                itemPic.setVisibility(View.GONE);

                                                // Items without a picture get 10 dp horizontal and 4
                                                // dp vertical padding on a solid background
                                                // drawable.
                                                mItemLayout.setPadding(UiUtils.dp2px(10), UiUtils.dp2px(4), UiUtils.dp2px(10), UiUtils.dp2px(4));
                                                mItemLayout.setBackgroundResource(R.drawable.bg_fafafa_7_solid);
                                            }
                                        }
                                        // The author icon is loaded for every visible slot,
                                        // whatever layout variant it uses.
                                        if (!Utils.isDestroy(((FragmentActivity) myContext))) {
                                            Glide.with(myContext)
                                                    .load(layoutBean.getIcon())
                                                    .transition(DrawableTransitionOptions.withCrossFade())
                                                    .into(itemIcon);
                                        }
                                        itemTitle.setText(layoutBean.getTitle());
                                        itemName.setText(layoutBean.getAdmin_sign());
                                        // Shows characters 5 to 9 of the update time, so the
                                        // string must be at least ten characters long.
                                        itemTime.setText(layoutBean.getTime_update().substring(5, 10));

                                        // Same open sequence as the quick tiles: set the id,
                                        // source and var, then open the news page.
                                        mItemLayout.setOnClickListener(v -> {
                                            MainViewAvtivity.getmJs().SetNewsId(layoutBean.getId());
                                            MainViewAvtivity.getmJs().SetSource("mobile");
                                            MainViewAvtivity.getmJs().SetVar("mobile");
                                            MainViewAvtivity.getmJs().OpenUrl("news.html?type=2", "news");
                                        });
                                    } else {
                                        mItemLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });

                        //游戏推荐列表
                        final List<HeadlineBean> gameBean = HeadlineBean.getList(data.get("game_recommend").toString());
                        // These are copied into the adapters' own backing lists by the final
                        // post, on the main thread, before notifyDataSetChanged.
                        //活动推荐列表
                        final List<EventRvBean> eventBean = EventRvBean.getList(data.get("activity_recommend").toString());

                        /**
                         * 新闻列表
                         */
                        List<HeadlineBean> headlineBean = HeadlineBean.getList(data.get("headlines_video").toString());
                        // Every entry from the video section is marked with type "video" before it
                        // reaches HeadlineRvAdapter.
                        for (HeadlineBean h1 : headlineBean) {
                            h1.setType("video");
                        }

                        handler.post(new Run() {
                            @Override
                            public void exe() {
                                //重新设置数据
                                mGameBean.clear();
                                mGameBean.addAll(gameBean);
                                mEventBean.clear();
                                mEventBean.addAll(eventBean);
                                mHeadlineBean.clear();
                                mHeadlineBean.addAll(headlineBean);
                                mGameRvAdapter.notifyDataSetChanged();
                                mEventRvAdapter.notifyDataSetChanged();
                                mHeadlineRvAdapter.notifyDataSetChanged();
                                mSmartRefreshLayout.finishRefresh();
                            }
                        });

                    } else {
                        // On a non-zero code the refresh ends as failed, and the lists and views
                        // keep their previous contents.
                        handler.post(() -> mSmartRefreshLayout.finishRefresh(false));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure ends the refresh as failed in the same way. Sections posted
                    // before the failing field have already been applied.
                    handler.post(() -> mSmartRefreshLayout.finishRefresh(false));
                }
            }
        });
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_headline_information;
    }

    //返回顶部
    @Override
    public void toTop() {
        // Does nothing while a load-more is running; otherwise it jumps the outer ScrollView to
        // the top.
        if (!mSmartRefreshLayout.isLoading()) {
            mScrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    //轮播图
    private void setBanner(List<HeadlineBean> movies) {
        // Each banner page is built by a fresh BannerViewHolder, and paging restarts after the
        // pages are replaced.
        banner.setPages(movies, BannerViewHolder::new);
        banner.start();
    }

    /**
     * One holder per banner page: createView sets mImageView, and onBind then fills that same
     * view.
     */
    class BannerViewHolder implements MZViewHolder<HeadlineBean> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // Inflated with no parent, so the root's XML layout parameters are not applied at this
            // point.
            View view = LayoutInflater.from(context).inflate(R.layout.item_headline_banner, null);
            mImageView = view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int i, HeadlineBean headlineBean) {
            // The same destroyed-activity guard used for the other Glide loads; it uses the
            // fragment's context, not the banner-supplied one.
            if (!Utils.isDestroy(((FragmentActivity) myContext))) {
                Glide.with(myContext)
                        .load(headlineBean.getPic_url() + "?x-oss-process=image/resize,h_400")
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(mImageView);
            }

            // Tapping a banner page opens its news item through the same id, source, var and
            // OpenUrl sequence as the tiles and headline items.
            mImageView.setOnClickListener(v -> {
                MainViewAvtivity.getmJs().SetNewsId(headlineBean.getId());
                MainViewAvtivity.getmJs().SetSource("mobile");
                MainViewAvtivity.getmJs().SetVar("mobile");
                MainViewAvtivity.getmJs().OpenUrl("news.html?type=2", "news");
            });
        }
    }
}
