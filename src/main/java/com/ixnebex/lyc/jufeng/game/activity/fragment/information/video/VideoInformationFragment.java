/*
 * Shows a two-column staggered feed of video entries, fetched page by page on a worker thread
 * through MainViewAvtivity.getmJs().PostDataSafety, with the results applied to the list on the UI
 * thread. initView wires the list, adapter and refresh layout, and initData starts the first
 * refresh. Pull-to-refresh, load-more and a near-end scroll listener all lead into initList. The
 * ChangeDate flag stops the scroll preload from starting another request while one is in flight.
 * onResume copies counts that other screens left in AllPublicData.videoMap back into the matching
 * rows.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.fragment.NewsFragment;
import com.ixnebex.lyc.jufeng.game.activity.fragment.information.InformationBaseFragment;
import com.ixnebex.lyc.jufeng.game.activity.fragment.information.InformationFragmentFactory;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class VideoInformationFragment extends InformationBaseFragment {
    /**
     * Static, so every instance shares it and getPage can read it; initList pre-increments it, so
     * a refresh that resets it to 0 requests page 1.
     */
    private static int page = 1;

    private RecyclerView mRecyclerView;
    private List<VideoRvBean> mBeanList;
    private VideoRvAdapter mAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private StaggeredGridLayoutManager mLayoutManager;

    /**
     * Saved in onAttach and later cast to FragmentActivity to post results to the UI thread, so
     * the host must be a FragmentActivity.
     */
    private Context myContext;

    public static int getPage() {
        return page;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myContext = context;
    }

    @Override
    protected void initView(View view) {
        page = 1;
        mRecyclerView = view.findViewById(R.id.rv_video);

        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        closeDefaultAnimator(mRecyclerView, mLayoutManager);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mBeanList = new ArrayList<>();

        mAdapter = new VideoRvAdapter(myContext, mBeanList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollY sums every dy, giving an estimate of the distance from the top; only
                // toTop resets it. Past 2000 px the shared back-to-top button is shown and the
                // state is recorded under index 1 in the factory.
                scrollY = scrollY + dy;
                if (scrollY > 2000) {
                    NewsFragment.toTop.setVisibility(View.VISIBLE);
                    InformationFragmentFactory.setShowToTop(1, true);
                } else {
                    NewsFragment.toTop.setVisibility(View.GONE);
                    InformationFragmentFactory.setShowToTop(1, false);
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Asks the staggered layout to recompute which column each item goes in on every
                // scroll, so gaps left by items of uneven height get closed.
                mLayoutManager.invalidateSpanAssignments();
            }
        });

        MaterialHeader header = view.findViewById(R.id.header_video);
        header.setColorSchemeColors(Color.parseColor("#000000"));

        mSmartRefreshLayout = view.findViewById(R.id.srl_video);
        // Pull-to-refresh reloads from page 1 and replaces the list; the load-more gesture appends
        // the next page.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> initList(true));
        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> initList(false));
        preLoading();
    }

    /**
     * True from the moment the scroll preload starts a request until the worker posts the reset;
     * toTop also waits on it.
     */
    private boolean ChangeDate = false;

    void preLoading() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Returns one position per span; only the first column is tested. With 20 items
                // the threshold is abs(20 - 5) = 15, so the preload starts once column 0 shows
                // past position 15; with 3 items it is abs(-2) = 2.
                int[] lastPosition = mLayoutManager.findLastVisibleItemPositions(null);
                if (lastPosition[0] > Math.abs(mBeanList.size() - 5)) {
                    // No preload once the adapter has been told the feed ended.
                    if (!ChangeDate && !mAdapter.isEnd()) {
                        ChangeDate = true;
                        initList(false);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        initList(true);
    }

    /**
     * A refresh clears the end flag and turns off the refresh layout's load-more gesture before
     * the page counter restarts.
     */
    private synchronized void initList(boolean isRefresh) {
        if (isRefresh) {
            page = 0;
            mAdapter.setEnd(false);
            mSmartRefreshLayout.setEnableLoadMore(false);
        }
        // Captured before the worker runs, so later increments cannot change the page this request
        // asks for; after a refresh page becomes 1, and each later load-more asks for 2, 3, and so
        // on.
        final int requestPage = ++page;
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                // The reply is JSON where code 0 means success and "data" holds the array of
                // entries.
                String reqString = MainViewAvtivity.getmJs().PostDataSafety("", "sign=informationVideo&page=" + requestPage);
                try {
                    JSONObject reqData = new JSONObject(reqString);
                    if (reqData.getInt("code") == 0) {
                        // getList returns an empty list rather than null when parsing fails, so a
                        // bad payload is handled like the end of the feed.
                        List<VideoRvBean> list = VideoRvBean.getList(reqData.get("data").toString());//解析数据
                        ((FragmentActivity) myContext).runOnUiThread(new Run() {
                            @Override
                            public void exe() {
                                // An empty page marks the end, which makes the adapter append its
                                // footer, and stops both indicators.
                                if (list.size() == 0) {
                                    mAdapter.setEnd(true);
                                    mSmartRefreshLayout.finishRefresh();
                                    mSmartRefreshLayout.finishLoadMore();
                                } else {
                                    // A refresh swaps the whole list and redraws it; a load-more
                                    // appends and notifies only the new range, e.g. 10 shown plus
                                    // 8 new gives notifyItemRangeInserted(10, 8).
                                    int oldsize = mBeanList.size();
                                    if (isRefresh) {
                                        mBeanList.clear();
                                        mBeanList.addAll(list);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        mBeanList.addAll(list);
                                        mAdapter.notifyItemRangeInserted(oldsize, list.size());
                                    }
                                    mSmartRefreshLayout.finishRefresh();
                                    mSmartRefreshLayout.finishLoadMore();
                                }
                            }
                        });
                    } else {
                        ((FragmentActivity) myContext).runOnUiThread(() -> {
                            // Passing false ends the refresh and load-more animations in their
                            // failed state.
                            mSmartRefreshLayout.finishRefresh(false);
                            mSmartRefreshLayout.finishLoadMore(false);
                            Toast.makeText(myContext, "加载失败，请重试！", Toast.LENGTH_SHORT).show();
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((FragmentActivity) myContext).runOnUiThread(() -> {
                        mSmartRefreshLayout.finishRefresh(false);
                        mSmartRefreshLayout.finishLoadMore(false);
                        Toast.makeText(myContext, "加载失败，请重试！", Toast.LENGTH_SHORT).show();
                    });
                }
                // Cleared on the UI thread after the posted update, whether on success, on a
                // non-zero code or on an exception, so the next preload can start.
                ((FragmentActivity) myContext).runOnUiThread(() -> ChangeDate = false);
            }
        });
    }

    /**
     * Redraws the row whose adapter position arrives in msg.what; created without a looper, it
     * runs on the thread that creates the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler praiseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAdapter.notifyItemChanged(msg.what);
        }
    };

    @Override
    public int getViewId() {
        return R.layout.fragment_video_information;
    }

    int scrollY = 0;

    @Override
    public void toTop() {
        // The jump only happens while no load is running, so it cannot collide with rows being
        // inserted; scrollY is reset to match the new top position.
        if (!mSmartRefreshLayout.isLoading() && !ChangeDate) {
            mRecyclerView.scrollToPosition(0);
            scrollY = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each key is a video id and each value holds dot-separated fields in this order:
        // is_praise, praise_id, praise_count, comment_count, broadcast_count; e.g. "1.42.10.3.99"
        // needs all five parts.
        Iterator<String> iterator = AllPublicData.videoMap.keySet().iterator();
        while (iterator.hasNext()) {
            String videoID = iterator.next();
            String userVar = AllPublicData.videoMap.get(videoID);
            // The dot is escaped because split takes a regular expression.
            String[] videoVar = userVar.split("\\.");
            for (int i = 0; i < mBeanList.size(); i++) {
                if (videoID.equals(mBeanList.get(i).getId())) {
                    VideoRvBean bean = mBeanList.get(i);
                    bean.setIs_praise(videoVar[0]);
                    bean.setPraise_id(videoVar[1]);
                    bean.setPraise_count(videoVar[2]);
                    bean.setComment_count(videoVar[3]);
                    bean.setBroadcast_count(videoVar[4]);

                    mAdapter.notifyItemChanged(i);
                    // Only the first row with that id is updated.
                    break;
                }
            }
        }
        // Cleared after merging, so the same changes are not applied again on the next resume.
        AllPublicData.videoMap.clear();
    }
}
