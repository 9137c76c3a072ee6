/*
 * Presenter that loads footprint records batch by batch from FootprintDays into a sorted list
 * shared with the adapter. addData runs the fetch as a ThreadManager task, posts list changes to
 * the UI thread through the view's main, and may chain further loads to fill the screen. isLoad
 * and mEnd report progress to the activity.
 */
package com.ixnebex.jufeng.smallfeatures.footprint;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnebex.jufeng.base.manager.Run;
import com.ixnebex.jufeng.base.manager.ThreadManager;
import com.ixnebex.jufeng.smallfeatures.footprint.data.FootprintBean;
import com.ixnebex.jufeng.smallfeatures.footprint.data.FootprintDays;
import com.ixnebex.jufeng.smallfeatures.footprint.recyec.FootprintAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FootprintPersenter implements FootprintContract.Persenter {

    private FootprintContract.View mView;
    private FootprintDays days = null;
    private View mTitle;
    private boolean mEnd;

    private FootprintAdapter mAdapter;
    /**
     * Count of loads chained automatically since the last refresh; chaining stops at 5.
     */
    private int loadViewIndex = 0;

    /**
     * Set by each addData and cleared when a chain stops, no view is attached or no data remain.
     */
    private boolean isLoad = true;

    private List<FootprintBean> mBeans = new ArrayList<>();

    @Override
    public synchronized void addData(boolean isRefresh) {

        isLoad = true;

        // A refresh drops the current FootprintDays and the chain count so the task starts over.
        if (isRefresh) {
            days = null;
            loadViewIndex = 0;
        }

        ThreadManager.init().exe(new Run() {

            @Override
            public void run() {

                final FootprintContract.View view = mView;
                if (view == null) {
                    isLoad = false;
                    return;
                }

                // The adapter's list changes only on the UI thread, together with its notify.
                if (days == null) {
                    days = new FootprintDays();
                    days.create();
                    // The clear is posted before the append below, so the UI thread empties the
                    // list before adding the first batch.
                    view.main(() -> {
                        synchronized (mBeans) {
                            mBeans.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }

                List<FootprintBean> beans = days.getData();

                if (beans != null) {

                    mEnd = days.end();

                    synchronized (mBeans) {
                        FootprintPersenter.this.days.add();

                        view.main(() -> {
                            synchronized (mBeans) {
                                mBeans.addAll(beans);
                                Collections.sort(mBeans);
                                mAdapter.notifyDataSetChanged();

                                // Stops when detached, scrolled to the end or once loadViewIndex
                                // reaches 5; after a refresh this step adds at most 5 loads of its
                                // own.
                                if (mView == null || mView.isEnd() || loadViewIndex >= 5) {
                                    isLoad = false;
                                } else {
                                    loadViewIndex++;
                                    addData(false);
                                }
                            }
                        });
                    }
                } else {
                    // No batch means no more data: the end flag is set and loading is marked
                    // finished.
                    mEnd = true;
                    isLoad = false;
                }

                // Posted after the append, so loadOver sees the new rows; it also runs when no
                // batch came back.
                view.main(() -> {
                    if (mView != null) {
                        mView.loadOver();
                    }
                });
            }
        });

    }

    @Override
    public void setView(FootprintContract.View view) {
        mView = view;
    }

    @Override
    public void clean() {
        mView = null;
    }

    @Override
    public void setRecyclerView(RecyclerView mRecycler) {
        // Must be called before the first load's posted updates run, since they notify mAdapter.
        mAdapter = new FootprintAdapter(mBeans);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void setRefresh(SwipeRefreshLayout mSwipe) {

    }

    @Override
    public int getDataSize() {
        return mBeans.size();
    }

    @Override
    public boolean isMore() {
        return mEnd;
    }

    @Override
    public boolean isLoad() {
        return isLoad;
    }
}
