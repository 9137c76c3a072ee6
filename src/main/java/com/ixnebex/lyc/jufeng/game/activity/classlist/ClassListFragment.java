/*
 * One tab of a category list: a pull-to-refresh list of games. Its data source, loader and adapter
 * come from ClassListModule when the view is created. Pages load on first visibility, on
 * pull-to-refresh and when scrolling stops at the last row. The injected ClassListBean appends to
 * mGameList, which the adapter reads. Download events and a periodic timer find the row whose
 * hosts matches the file name, set its state and redraw only that row. setmInterval has to be
 * called before initLoad, because initLoad subscribes to that timer.
 */
package com.ixnebex.lyc.jufeng.game.activity.classlist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnebex.lyc.jufeng.game.data.Game2;
import com.ixnebex.lyc.jufeng.game.funcation.download.DownLoadLists;
import com.ixnebex.lyc.jufeng.game.funcation.download.Listener;
import com.ixnebex.lyc.jufeng.game.funcation.download.bean.FileBean;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import javax.inject.Inject;

public class ClassListFragment extends Fragment {

    private static final String TAG = ClassListFragment.class.getName();
    /**
     * Source of the request template; each subscription emits a query string with a page
     * placeholder.
     */
    @Inject
    Observable<String> mObservable;
    @Inject
    ClassListBean mClassListBean;
    @Inject
    RecyclerView.Adapter mAdapter;
    /**
     * Backing list shared by mClassListBean and the adapter.
     */
    ArrayList<Game2> mGameList = new ArrayList<>();
    /**
     * Subscription to the timer. It is kept so the timer starts at most once while live, and so
     * onDestroy can dispose it.
     */
    Disposable subscribe;
    private Observable mInterval;
    /**
     * On each tick while visible, marks the running download's item with stat 1 and redraws that
     * row. The file name is matched without ".apk".
     */
    Consumer<Long> mActionInterval = (in) -> {
        if (isVisible()) {
            try {
                //获取当前的下载项
                FileBean downLoadBean = DownLoadLists.getmRunBean();
                if (downLoadBean != null) {
                    int ind = mClassListBean.upRunItemHost(downLoadBean.mFileName.replaceAll("\\.apk$", ""), 1);
                    if (ind != -1) {
                        // The timer ticks off the main thread, so the adapter notification is
                        // posted to the UI thread.
                        getActivity().runOnUiThread(() -> mAdapter.notifyItemChanged(ind));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private LinearLayoutManager mLayoutManager;
    private String mParameter;
    private boolean mIsVisibleToUser;
    private boolean isVisibleToUser;

    public ClassListFragment() {
    }

    /**
     * Takes the query parameters for this tab's requests; they are handed to ClassListModule when
     * the view is created.
     */
    @SuppressLint("ValidFragment")
    public ClassListFragment(String parameter) {
        mParameter = parameter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the view in code: a SwipeRefreshLayout wrapping a full-size RecyclerView.
        SwipeRefreshLayout refreshLayout = new SwipeRefreshLayout(getContext());
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // Cleared before the module is built, so a recreated view starts its new bean and adapter
        // with no rows.
        mGameList.clear();
        // Injection has to come before setView, because setView installs mAdapter and its
        // listeners call mClassListBean.
        DaggerClassListComponent.builder()
                .classListModule(new ClassListModule(mParameter, refreshLayout, recyclerView, mGameList))
                .build().inject(this);
        setView(refreshLayout, recyclerView);
        refreshLayout.addView(recyclerView);
        // getListener returns the same instance every time, so onDestroy removes exactly the
        // listener added here.
        DownLoadLists.setListener(getListener());
        return refreshLayout;
    }

    private void setView(SwipeRefreshLayout refreshLayout, RecyclerView recyclerView) {
        refreshLayout.setOnRefreshListener(() -> {
            // The spinner is hidden at once, without waiting for the page to arrive.
            mClassListBean.refresh(mObservable, () -> mAdapter.notifyDataSetChanged());
            refreshLayout.setRefreshing(false);
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads the next page only when scrolling settles with the last row visible;
                    // with 20 games that is position 19. An empty list shows one placeholder at
                    // position 0, which never equals -1, so scrolling then loads nothing.
                    if (mLayoutManager.findLastVisibleItemPosition() == mGameList.size() - 1) {
                        mClassListBean.loadData(mObservable, () -> mAdapter.notifyDataSetChanged());
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // With no item animator, notifyItemChanged redraws a row in place instead of animating the
        // change.
        recyclerView.setItemAnimator(null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops this tab's timer ticks so mActionInterval no longer runs after destruction.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
        DownLoadLists.removeListener(getListener());
    }

    Listener listener;

    /**
     * Creates the single listener on first use. Each callback strips a trailing ".apk" from the
     * file name, so "abc.apk" becomes "abc", and marks the matching row with a state code. The
     * codes are 1 on start, 4 on addWrite, 2 on success, 5 on pase and 10 on merage; error and
     * remove change nothing.
     */
    private Listener getListener() {
        if (listener == null) {
            listener = new Listener() {
                @Override
                public void start(FileBean fileBean) {
                    String hosts;
                    if (fileBean.mFileName.endsWith(".apk")) {
                        hosts = fileBean.mFileName.substring(0, fileBean.mFileName.length() - 4);
                    } else {
                        hosts = fileBean.mFileName;
                    }
                    int ind = mClassListBean.upRunItemHost(hosts, 1);

                    if (ind != -1) {
                        getActivity().runOnUiThread(() -> mAdapter.notifyItemChanged(ind));
                    }
                }

                @Override
                public void error(FileBean fileBean) {

                }

                @Override
                public void remove(FileBean fileBean) {

                }

                @Override
                public void addWrite(FileBean fileBean) {
                    String hosts;
                    if (fileBean.mFileName.endsWith(".apk")) {
                        hosts = fileBean.mFileName.substring(0, fileBean.mFileName.length() - 4);
                    } else {
                        hosts = fileBean.mFileName;
                    }
                    int ind = mClassListBean.upRunItemHost(hosts, 4);
                    if (ind != -1) {
                        getActivity().runOnUiThread(() -> mAdapter.notifyItemChanged(ind));
                    }
                }

                @Override
                public void success(FileBean fileBean) {
                    String hosts;
                    if (fileBean.mFileName.endsWith(".apk")) {
                        hosts = fileBean.mFileName.substring(0, fileBean.mFileName.length() - 4);
                    } else {
                        hosts = fileBean.mFileName;
                    }
                    int ind = mClassListBean.upRunItemHost(hosts, 2);

                    if (ind != -1) {
                        getActivity().runOnUiThread(() -> mAdapter.notifyItemChanged(ind));
                    }
                }

                @Override
                public void pase(FileBean fileBean) {
                    String hosts;
                    if (fileBean.mFileName.endsWith(".apk")) {
                        hosts = fileBean.mFileName.substring(0, fileBean.mFileName.length() - 4);
                    } else {
                        hosts = fileBean.mFileName;
                    }
                    int ind = mClassListBean.upRunItemHost(hosts, 5);
                    if (ind != -1) {
                        getActivity().runOnUiThread(() -> mAdapter.notifyItemChanged(ind));
                    }
                }

                @Override
                public void merage(FileBean fileBean) {
                    String hosts;
                    if (fileBean.mFileName.endsWith(".apk")) {
                        hosts = fileBean.mFileName.substring(0, fileBean.mFileName.length() - 4);
                    } else {
                        hosts = fileBean.mFileName;
                    }
                    int ind = mClassListBean.upRunItemHost(hosts, 10);
                    if (ind != -1) {
                        getActivity().runOnUiThread(() -> mAdapter.notifyItemChanged(ind));
                    }
                }


            };
        }
        return listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        initLoad(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
    }

    /**
     * Loads the first page only while the list is empty, and starts the timer only if it is not
     * already running. Passing true forces this for the tab the pager settles on; otherwise the
     * visible hint is required. For example, onResume of an off-screen tab whose hint is false
     * does nothing.
     */
    public void initLoad(boolean load) {
        if (load || mIsVisibleToUser) {
            if (mGameList.size() == 0) {
                mClassListBean.loadData(mObservable, () -> mAdapter.notifyDataSetChanged());
            }
            if (subscribe == null || subscribe.isDisposed()) {
                subscribe = mInterval.subscribe(mActionInterval);
            }
        }
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public ClassListFragment setmInterval(Observable mInterval) {
        this.mInterval = mInterval;
        return this;
    }

}
