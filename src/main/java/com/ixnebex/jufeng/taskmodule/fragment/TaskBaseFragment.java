/*
 * Base for the task list tabs: it injects the presenter in the constructor, then in onCreateView
 * builds a RecyclerView inside a SwipeRefreshLayout in code. The TaskAdapter holds the very list
 * the presenter's map stores under getIndex(), so setDone calls from rows change the presenter's
 * beans too. Subclasses supply only the key and the title string.
 */
package com.ixnebex.jufeng.taskmodule.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnebex.jufeng.taskmodule.TaskComponent;
import com.ixnebex.jufeng.taskmodule.TaskContract;
import com.ixnebex.jufeng.taskmodule.adapter.TaskAdapter;

import javax.inject.Inject;

@SuppressLint("ValidFragment")
public abstract class TaskBaseFragment extends Fragment {

    private SwipeRefreshLayout mRefresh;
    private RecyclerView mListView;
    private TaskAdapter mAdapter;
    @Inject
    TaskContract.Presenter presenter;

    /**
     * Injection runs here, before onCreateView, so presenter is set when the adapter is built.
     */
    public TaskBaseFragment(TaskComponent component) {
        component.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRefresh = new SwipeRefreshLayout(getContext());
        mListView = new RecyclerView(getContext());
        // -1 is MATCH_PARENT for both width and height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1,-1);
        mListView.setLayoutParams(layoutParams);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new TaskAdapter(presenter.getDataMap().get(getIndex()));
        mAdapter.setTitle(getTitle());
        // Must come before the first bind, since the title row calls setTitleView on this
        // presenter.
        mAdapter.setPresenter(presenter);
        mListView.setAdapter(mAdapter);
        // With no item animator, notifyItemChanged from the adapter's Handler rebinds a row
        // without the change animation.
        mListView.setItemAnimator(null);
        mRefresh.addView(mListView);
        mRefresh.setBackgroundColor(0XFFF7F7F7);
        // Refresh is disabled and the listener only clears the spinner, so pulling does nothing.
        mRefresh.setOnRefreshListener(()-> mRefresh.setRefreshing(false));
        mRefresh.setEnabled(false);
        return mRefresh;
    }

    @StringRes
    protected abstract int getTitle();

    protected abstract int getIndex();

}
