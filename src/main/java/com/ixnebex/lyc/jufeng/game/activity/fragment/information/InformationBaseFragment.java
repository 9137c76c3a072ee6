/*
 * Base class for the information sub-pages: initData runs from onActivityCreated, and subclasses
 * set up their lists with the help of closeDefaultAnimator and provide a toTop action.
 * handlerBackRun is overridden with an empty body, so subclasses don't have to handle it.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.ixnebex.lyc.jufeng.game.activity.fragment.BaseFragment;

/**
 * 资讯的四个子页 (头条, 视频, 新闻, 活动) 的基类: 界面建好后加载一次数据, 之后由下拉刷新再加载;
 * toTop 供 NewsFragment 的回到顶部按钮
 */
public abstract class InformationBaseFragment extends BaseFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view hierarchy exists, so subclasses can fill their lists here.
        initData();
    }

    /**
     * 加载第一页数据
     */
    protected abstract void initData();

    /**
     * 回到顶部
     */
    public abstract void toTop();

    @Override
    protected void handlerBackRun(int what) {
    }

    /**
     * 关掉列表的默认动画, 瀑布流不再重排空隙, 刷新条目时不闪
     */
    protected void closeDefaultAnimator(RecyclerView recyclerView, StaggeredGridLayoutManager layoutManager) {
        // GAP_HANDLING_NONE stops the staggered layout from moving items between columns to close
        // gaps after a scroll.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Change animations are turned off only when the animator is a SimpleItemAnimator; any
        // other animator, or none at all, is left as it is.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }
}
