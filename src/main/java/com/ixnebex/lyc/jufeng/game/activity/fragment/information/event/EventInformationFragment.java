/*
 * Shows the event tab: a banner, three fixed tiles, a horizontal strip of hot activities and a
 * paged vertical list of more activities, all inside one ScrollView wrapped by a pull-to-refresh
 * layout. initView wires the views, listeners, lists and adapters that initData relies on.
 * initData posts "sign=informationActivity" through the main activity's bridge on a worker thread,
 * parses the response there and moves to the UI thread to replace both lists. Load-more requests
 * later pages with "sign=loadMoreActivity" and appends them to the vertical list. Refresh and
 * load-more share the page counter, and load-more rolls it back when it fails.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.event;

import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ixnebex.jufeng.base.data.ServerUrl;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.fragment.NewsFragment;
import com.ixnebex.lyc.jufeng.game.activity.fragment.information.InformationBaseFragment;
import com.ixnebex.lyc.jufeng.game.activity.fragment.information.InformationFragmentFactory;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventInformationFragment extends InformationBaseFragment {
    private RecyclerView horizontalRv, verticalRv;
    /**
     * initView hands both lists to their adapters by reference; after that they are only cleared
     * or appended to, never reassigned.
     */
    private List<EventRvBean> mHorizontalRvBeans, mVerticalRvBeans;
    private EventHorizontalRvAdapter mHorizontalRvAdapter;
    private EventVerticalRvAdapter mVerticalRvAdapter;
    private LinearLayout eventLeftTop, eventLeftBottom, eventRight;
    /**
     * Holds the last page fetched by load-more; pull-to-refresh and a successful initData reset it
     * to 1.
     */
    private int page = 1;
    private SmartRefreshLayout mSmartRefreshLayout;
    private ImageView bannerImg;
    private ScrollView mScrollView;

    @Override
    protected void initView(View view) {
        mScrollView = view.findViewById(R.id.iv_event_scroll);
        // View.setOnScrollChangeListener exists only from API 23, so on older devices the scroll
        // position never toggles the back-to-top button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mScrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // Past 2000 pixels of scroll the shared back-to-top button shows. Slot 3 is this
                // tab's position in InformationFragmentFactory, so the flag is kept per tab.
                if (scrollY > 2000) {
                    NewsFragment.toTop.setVisibility(View.VISIBLE);
                    InformationFragmentFactory.setShowToTop(3, true);
                } else {
                    NewsFragment.toTop.setVisibility(View.GONE);
                    InformationFragmentFactory.setShowToTop(3, false);
                }
            });
        }


        ((MaterialHeader) view.findViewById(R.id.header_event)).setColorSchemeColors(Color.parseColor("#000000"));

        mSmartRefreshLayout = view.findViewById(R.id.srl_event);
        // Pull-to-refresh restarts paging from page 1 and reloads the whole tab.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            initData();
        });

        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    try {
                        // The pre-increment means the first load-more asks for page 2. The failure
                        // branches below decrement the counter, so the same page is requested
                        // again next time.
                        String reqString = MainViewAvtivity.getmJs().PostDataSafety("", "sign=loadMoreActivity&page=" + (++page));
                        JSONObject reqJSON = new JSONObject(reqString);
                        if (reqJSON.getInt("code") == 0) {
                            List<EventRvBean> list = EventRvBean.getList(reqJSON.get("data").toString());
                            getActivity().runOnUiThread(new Run() {
                                @Override
                                public void exe() {
                                    // An empty page ends paging for good, and page keeps its
                                    // incremented value.
                                    if (list.size() == 0){
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }else{
                                        mVerticalRvBeans.addAll(list);
                                        // The start index is computed after addAll: 10 old rows
                                        // plus 5 new ones gives size 15, so 5 rows are inserted at
                                        // position 10.
                                        mVerticalRvAdapter.notifyItemRangeInserted(mVerticalRvBeans.size() - list.size(), list.size());
                                        ClassicsFooter refreshFooter = (ClassicsFooter) mSmartRefreshLayout.getRefreshFooter();
                                        // Zeroing the footer's finish duration, icon size and
                                        // title size makes finishLoadMore close it at once with
                                        // nothing drawn. The Handler restores 15, 20 and 500 after
                                        // 200 ms so that later loads show the footer normally.
                                        refreshFooter.setFinishDuration(0);
                                        refreshFooter.setDrawableSize(0);
                                        refreshFooter.setTextSizeTitle(0);
                                        mSmartRefreshLayout.finishLoadMore();
                                        new Handler().postDelayed(()->{
                                            refreshFooter.setTextSizeTitle(15);
                                            refreshFooter.setDrawableSize(20);
                                            refreshFooter.setFinishDuration(500);
                                        },200);
                                    }
                                }
                            });
                        } else {
                            // A non-zero code rolls back the page and ends loading in the failed
                            // state.
                            page--;
                            getActivity().runOnUiThread(() -> mSmartRefreshLayout.finishLoadMore(false));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparsable response gets the same rollback and failed finish.
                        page--;
                        getActivity().runOnUiThread(() -> mSmartRefreshLayout.finishLoadMore(false));
                    }
                }
            });
        });

        bannerImg = view.findViewById(R.id.iv_event_banner);
        eventLeftTop = view.findViewById(R.id.ll_event_left_top);
        eventLeftBottom = view.findViewById(R.id.ll_event_left_bottom);
        eventRight = view.findViewById(R.id.ll_event_right);

        // The bottom-left and right tiles get fixed images and titles here; the top-left tile is
        // filled from the server in initData.
        setEvent(eventLeftBottom, ServerUrl.of("http://img.gamehost.example/img/jfsc/hd_turntablelottery_524x268.png"), "幸运大转盘");
        setEvent(eventRight, ServerUrl.of("http://img.gamehost.example/img/jfsc/hd_red_447x626.png"), "赏金铺子");

        eventLeftBottom.setOnClickListener(v -> {
            // The bridge's IsLogin is compared with "1"; any other value, including null, opens
            // login instead of the turntable.
            if(!"1".equals(MainViewAvtivity.getmJs().IsLogin())){
                MainViewAvtivity.getmJs().StartLoginActivity();
            }else {
                MainViewAvtivity.getmJs().OpenTrntablelottery();
            }
        });

        // The right tile only shows a notice and opens nothing.
        eventRight.setOnClickListener(v -> {
            UiUtils.Toast(getContext(),"暂未开放，可前往PC端体验");
        });

        horizontalRv = view.findViewById(R.id.rv_event_horizontal);
        mHorizontalRvBeans = new ArrayList<>();
        mHorizontalRvAdapter = new EventHorizontalRvAdapter(getContext(), mHorizontalRvBeans);
        horizontalRv.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false));
        horizontalRv.setAdapter(mHorizontalRvAdapter);

        verticalRv = view.findViewById(R.id.rv_event_vertical);
        mVerticalRvBeans = new ArrayList<>();
        mVerticalRvAdapter = new EventVerticalRvAdapter(getContext(), mVerticalRvBeans);
        verticalRv.setLayoutManager(new LinearLayoutManager(getContext()));
        verticalRv.setAdapter(mVerticalRvAdapter);
        // The vertical list sits inside the ScrollView, so its nested scrolling is turned off and
        // the ScrollView moves it along with the rest of the tab.
        verticalRv.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                // The bridge call returns the response body directly, so it runs on the
                // ThreadManager worker rather than the UI thread.
                String reqString = MainViewAvtivity.getmJs().PostDataSafety("", "sign=informationActivity");
                try {
                    JSONObject reqData = new JSONObject(reqString);
                    if (reqData.getInt("code") == 0) {
                        // Only a successful response resets paging.
                        page = 1;
                        List<EventRvBean> hotList = new ArrayList<>();

                        JSONObject data = reqData.getJSONObject("data");

                        JSONObject hot_activity_1 = data.getJSONObject("hot_activity_1");
                        String headimg = hot_activity_1.getString("headimg");
                        String name = hot_activity_1.getString("name");
                        String address = hot_activity_1.getString("address");
                        // This is posted as soon as hot_activity_1 parses, so the top-left tile
                        // updates even if a later key is missing and the refresh then ends as
                        // failed.
                        getActivity().runOnUiThread(new Run() {
                            @Override
                            public void exe() {
                                setEvent(eventLeftTop, headimg + "?x-oss-process=image/resize,h_200", name);
                                eventLeftTop.setOnClickListener(v ->
                                        MainViewAvtivity.getmJs().OpenUrl(address, ""));
                            }
                        });


                        // Hot activities are read field by field rather than through Gson.
                        JSONArray hot_activity_2 = data.getJSONArray("hot_activity_2");
                        for (int i = 0; i < hot_activity_2.length(); i++) {
                            JSONObject o = hot_activity_2.getJSONObject(i);
                            // Each hot entry is built from five string keys, with empty time and
                            // gid and a null detail_url. Any missing key throws JSONException,
                            // which fails the whole refresh.
                            EventRvBean eventRvBean = new EventRvBean(
                                    o.getString("id"),
                                    o.getString("title"),
                                    o.getString("subtitle"),
                                    o.getString("description"),
                                    o.getString("mobile_terminal_recomm_img"),
                                    "",
                                    ""
                            );
                            hotList.add(eventRvBean);
                        }


                        // getList turns its own parse errors into an empty list, but a missing
                        // "more_activity" key still throws here.
                        List<EventRvBean> moreList = EventRvBean.getList(data.getJSONArray("more_activity").toString());

                        getActivity().runOnUiThread(new Run() {
                            @Override
                            public void exe() {
                                try {
                                    // Clearing and refilling the same list instances keeps the
                                    // adapters' references valid, and notifyDataSetChanged then
                                    // rebinds every row.
                                    mHorizontalRvBeans.clear();
                                    mVerticalRvBeans.clear();
                                    mHorizontalRvBeans.addAll(hotList);
                                    mVerticalRvBeans.addAll(moreList);
                                    mHorizontalRvAdapter.notifyDataSetChanged();
                                    mVerticalRvAdapter.notifyDataSetChanged();
                                    mSmartRefreshLayout.finishRefresh();
                                    // The "index" object is read here on the UI thread, so if it
                                    // is missing, the inner catch runs after the lists are
                                    // replaced and the refresh has already finished as successful.
                                    Glide.with(EventInformationFragment.this).load(
                                            data.getJSONObject("index").getString("mobile_terminal_recomm_img") + "?x-oss-process=image/resize,h_400")
                                            .transition(DrawableTransitionOptions.withCrossFade())
                                            .into(bannerImg);
                                    String id = data.getJSONObject("index").getString("id");
                                    // A banner tap follows the same set-id-then-open pattern as
                                    // the horizontal cards.
                                    bannerImg.setOnClickListener(v -> {
                                        MainViewAvtivity.getmJs().SetActivityId(id);
                                        MainViewAvtivity.getmJs().OpenUrl("new_actived.html", "news");
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // A non-zero code ends the refresh in the failed state and leaves the
                        // current lists untouched.
                        getActivity().runOnUiThread(() -> mSmartRefreshLayout.finishRefresh(false));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getActivity().runOnUiThread(() -> mSmartRefreshLayout.finishRefresh(false));
                }
            }
        });
    }

    /**
     * Expects child 0 of eventView to be a FrameLayout whose child 0 is the ImageView, and child 1
     * to be the title TextView; any mismatch is caught and only printed.
     */
    private void setEvent(LinearLayout eventView, String imageURL, String title) {
        try {
            FrameLayout fv = (FrameLayout) eventView.getChildAt(0);
            Glide.with(this).load(imageURL).into((ImageView) fv.getChildAt(0));
            ((TextView) eventView.getChildAt(1)).setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_event_information;
    }

    @Override
    public void toTop() {
        // A jump to the top is skipped while a load-more is running; otherwise
        // fullScroll(FOCUS_UP) moves the ScrollView to its top edge.
        if (!mSmartRefreshLayout.isLoading()) {
            mScrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }
}
