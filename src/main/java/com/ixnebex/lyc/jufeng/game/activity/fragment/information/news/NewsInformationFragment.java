/*
 * Shows a paged news list with pull-to-refresh and load-more, and it also prefetches the next page
 * when the user nears the end. initList requests one page on a worker thread from ThreadManager
 * and parses the JSON response. It then updates the shared list and the adapter on the UI thread.
 * One scroll listener sums the scroll distance to show or hide the shared back-to-top button. A
 * second listener starts a load-more request near the end of the list, and the ChangeDate flag
 * guards it against repeats until that request finishes.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.news;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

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
import java.util.List;

import org.json.JSONObject;

public class NewsInformationFragment extends InformationBaseFragment {

    private Context myContext;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private List<NewsRvBean> mBeanList;
    /**
     * The last page number requested. A refresh resets it to 0, so the next request asks for page
     * 1.
     */
    private int page = 1;
    /**
     * The running total of vertical scroll in pixels. Only toTop resets it.
     */
    int scrollY = 0;
    /**
     * Set on the UI thread by the prefetch listener and cleared on the worker thread. It is
     * volatile so each thread sees the other's writes.
     */
    private volatile boolean ChangeDate = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myContext = context;
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = view.findViewById(R.id.rv_news);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(myContext));
        mBeanList = new ArrayList<>();
        mAdapter = new NewsRvAdapter(myContext, mBeanList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once the total passes 2000 pixels, the shared back-to-top button is shown and
                // the factory records tab index 2 as showing it.
                scrollY += dy;
                if (scrollY > 2000) {
                    NewsFragment.toTop.setVisibility(View.VISIBLE);
                    InformationFragmentFactory.setShowToTop(2, true);
                } else {
                    NewsFragment.toTop.setVisibility(View.GONE);
                    InformationFragmentFactory.setShowToTop(2, false);
                }
            }
        });
        MaterialHeader materialHeader = view.findViewById(R.id.header_news);
        materialHeader.setColorSchemeColors(Color.parseColor("#000000"));
        mSmartRefreshLayout = view.findViewById(R.id.srl_news);
        // A refresh replaces the list, while load-more appends the next page.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> initList(true));
        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> initList(false));
        preLoading();
    }

    void preLoading() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = manager.findLastVisibleItemPosition();
                // The threshold is the list size minus 5. With 20 items, the prefetch starts once
                // position 16 or later is visible. The flag makes sure only one prefetch is
                // pending at a time.
                if (lastPosition > (Math.abs(mBeanList.size() - 5)) && !ChangeDate) {
                    // The flag is set before the request, so later scroll events skip this branch
                    // until the worker clears it.
                    ChangeDate = true;
                    initList(false);
                }
            }
        });

    }

    @Override
    protected void initData() {
        initList(true);
    }

    /**
     * Synchronized so that concurrent refresh and load-more calls update the page counter one at a
     * time. A refresh disables load-more; the empty-result branch is where it is enabled again.
     */
    private synchronized void initList(boolean isRefresh) {
        if (isRefresh) {
            page = 0;
            mSmartRefreshLayout.setEnableLoadMore(false);
        }
        // The page is copied into a final local, so the worker sends the number that was current
        // at call time.
        final int requestPage = ++page;
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String res = MainViewAvtivity.getmJs().PostDataSafety("", "sign=informationNews&page=" + requestPage);
                // A non-zero code or an unreadable answer ends both spinners as failed and shows a
                // toast.
                Run failed = new Run() {
                    @Override
                    public void exe() {
                        mSmartRefreshLayout.finishRefresh(false);
                        mSmartRefreshLayout.finishLoadMore(false);
                        Toast.makeText(myContext, "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01", Toast.LENGTH_SHORT).show();
                    }
                };
                try {
                    JSONObject resObj = new JSONObject(res);
                    // A code of 0 is treated as success. Parsing stays on the worker thread, and
                    // view and adapter changes are posted to the UI thread.
                    if (resObj.getInt("code") == 0) {
                        List<NewsRvBean> list = NewsRvBean.getList(resObj.get("data").toString());
                        ((FragmentActivity) myContext).runOnUiThread(new Run() {
                            @Override
                            public void exe() {
                                // An empty page stops both spinners and marks that there is no
                                // more data.
                                if (list.size() == 0) {
                                    mSmartRefreshLayout.finishRefresh();
                                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                                    mSmartRefreshLayout.setEnableLoadMore(true);
                                } else {
                                    // Old items are cleared only once a non-empty refresh arrives,
                                    // so a failed or empty refresh keeps the current list on
                                    // screen.
                                    if (isRefresh) {
                                        mBeanList.clear();
                                    }
                                    mBeanList.addAll(list);
                                    mAdapter.notifyDataSetChanged();
                                    mSmartRefreshLayout.finishRefresh();
                                    mSmartRefreshLayout.finishLoadMore();
                                }
                            }
                        });
                    } else {
                        ((FragmentActivity) myContext).runOnUiThread(failed);
                    }
                } catch (Exception e) {
                    // Parsing errors, including a null or non-JSON response, end in the same
                    // failure path as a non-zero code.
                    e.printStackTrace();
                    ((FragmentActivity) myContext).runOnUiThread(failed);
                }
                // Cleared after a load-more request whatever the outcome, so prefetching can run
                // again.
                if (!isRefresh) {
                    ChangeDate = false;
                }
            }
        });

    }


    @Override
    public int getViewId() {
        return R.layout.fragment_news_information;
    }

    @Override
    public void toTop() {
        // The jump is skipped while a load is running or a prefetch is pending. Resetting scrollY
        // makes the next scroll event hide the button.
        if (!mSmartRefreshLayout.isLoading() && !ChangeDate) {
            mRecyclerView.scrollToPosition(0);
            scrollY = 0;
        }
    }
}
