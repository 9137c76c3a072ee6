/*
 * Shows the user's messages in a pull-to-refresh list. onCreateView injects a fresh presenter and
 * inflates the layout; onStart sets up the list once per view, then reloads page one on every
 * start through ThreadManager. Loading more starts when scrolling stops with the last item in
 * sight, and notifyItem refreshes the adapter on the UI thread.
 */
package com.ixnebex.lyc.jufeng.game.activity.message;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.dl.ActivityScoped;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;

import javax.inject.Inject;

@ActivityScoped
public class MessagerFragment extends Fragment implements MessageContract.View{
    /**
     * Set in onAttach and cast to FragmentActivity for runOnUiThread, so the host must be one.
     */
    private Context myContext;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView.Adapter mPersenterAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    @Inject
    MessagePersenter mPersenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs on each view creation, so a recreated view gets a new component and presenter; its
        // new RecyclerView has no adapter, so onStart wires it again.
        DaggerMessageComponent.builder().build().inject(this);
        swipeRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.swipe_recyclear,null);
        this.recyclerView = (RecyclerView) swipeRefreshLayout.findViewById(R.id.recyclear);
        return swipeRefreshLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keeps each start from adding another scroll listener and adapter.
        if (recyclerView.getAdapter() == null) {
        layoutManager = new LinearLayoutManager(myContext);
        recyclerView.setLayoutManager(layoutManager);
        mPersenterAdapter = mPersenter.getAdapter();
        swipeRefreshLayout.setOnRefreshListener(() ->{
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    // Clears the spinner once loadData returns; the list update the presenter
                    // posts may land just after.
                    mPersenter.loadData(0);
                    ((FragmentActivity)myContext).runOnUiThread(()-> swipeRefreshLayout.setRefreshing(false));
                }
            });
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // With 20 items, last visible position 19 ≥ 19 triggers page 2; an empty list
                // gives NO_POSITION, and -1 ≥ -1 also loads.
                if ( (newState == RecyclerView.SCROLL_STATE_IDLE) && (layoutManager.findLastVisibleItemPosition() >= mPersenterAdapter.getItemCount() - 1)  ) {
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            mPersenter.loadData(1);
                        }
                    });
                }
            }
        });
        recyclerView.setAdapter(mPersenterAdapter);
        }
        // Runs on every start, so returning to the fragment resets paging to page one.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                mPersenter.loadData(0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mPersenter.setView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detached only in onDestroy, so loads that finish while the fragment is stopped still
        // notify it.
        mPersenter.dropView();
    }

    /**
     * Called from the presenter's main-thread post, where runOnUiThread runs the notify at once.
     */
    @Override
    public void notifyItem() {
        ((FragmentActivity)myContext).runOnUiThread(()->mPersenterAdapter.notifyDataSetChanged());
    }

}
