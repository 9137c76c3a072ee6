/*
 * Supplies one tab's request source, list holder and adapter, all built over the list given to the
 * constructor. The bean and the adapter work on that same list, so rows the bean appends are the
 * rows the adapter shows. When the list is empty, the adapter shows a single placeholder row
 * instead.
 */
package com.ixnebex.lyc.jufeng.game.activity.classlist;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.Game2;
import com.ixnebex.lyc.jufeng.game.recycler.holder.BaseHolder;
import com.ixnebex.lyc.jufeng.game.recycler.holder.ClassListHolder;
import com.ixnebex.lyc.jufeng.game.recycler.holder.NoDataHolder;

import dagger.Provides;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

@dagger.Module
public class ClassListModule {
    private static final int TYPE_NOT_DATA = 1;
    private static final int TYPE_ITEM = 2;
    private static final String TAG = "ClassListModule";
    String mParameter;
    private RecyclerView mRecyc;
    private ArrayList<Game2> mList;
    private SwipeRefreshLayout mSwipe;

    /**
     * This constructor leaves the list, refresh layout and RecyclerView null, so a bean or adapter
     * it provides has no list to work on.
     */
    public ClassListModule(String parameter) {
        mParameter = parameter;
    }

    public ClassListModule(String parameter, SwipeRefreshLayout refreshLayout, RecyclerView recyclerView, ArrayList<Game2> list) {
        mParameter = parameter;
        mSwipe = refreshLayout;
        mRecyc = recyclerView;
        mList = list;
    }


    @Provides
    Observable<String> provideObservable() {
        // Emits one string on the io scheduler: the fixed request with a %s page placeholder,
        // followed by the tab's parameters. For example:
        // "sign=GetTagApp&page=%s&cache=true&type_id=0&tag_id=7&by=type". The emitted value s is
        // ignored; mParameter is read directly.
        return Observable.just(mParameter)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map((s) -> {
                    return "sign=GetTagApp&page=%s&cache=true&" + mParameter;
                });
    }


    @Provides
    ClassListBean provideClassListBean() {
        return new ClassListBean(mList);
    }

    @Provides
    RecyclerView.Adapter provideAdapter() {
        return new RecyclerView.Adapter<BaseHolder>() {

            @Override
            public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // getItemViewType decides the row view: a game row for TYPE_ITEM, otherwise the
                // empty-data placeholder.
                return viewType == TYPE_ITEM ? new ClassListHolder(parent.getContext()) : NoDataHolder.getView(parent.getContext());
            }

            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {

                if (holder instanceof ClassListHolder)
                    ((ClassListHolder) holder).set(mList.get(position));
                else if (holder instanceof NoDataHolder) {
                    ((NoDataHolder) holder).setText("暂无游戏数据");
                    ((NoDataHolder) holder).setIcon(R.mipmap.game_icon);
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Every position gets the same type, chosen only by whether the list is empty.
                return mList.size() == 0 ? TYPE_NOT_DATA : TYPE_ITEM;
            }

            @Override
            public int getItemCount() {
                // An empty list still reports one row, so the placeholder can be bound at position
                // 0.
                return mList.size() == 0 ? 1 : mList.size();
            }
        };
    }


}
