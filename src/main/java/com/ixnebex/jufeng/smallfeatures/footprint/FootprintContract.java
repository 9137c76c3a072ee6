/*
 * Contract between the footprint screen and its presenter: the presenter loads data off the UI
 * thread, posts results back through View.main and signals completion with loadOver.
 */
package com.ixnebex.jufeng.smallfeatures.footprint;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

public interface FootprintContract {
    interface View{

        /**
         * 异步回UI
         * */
        void main(Runnable run);

        /**
         * 加载结束
         * */
        void loadOver();

        /**
         * 是否滑到最后一个
         * */
        boolean isEnd();
    }

    /**
     * In FootprintPersenter, isMore returns true once the end of the data is reached, and isLoad
     * stays true from addData until a load chain settles.
     */
    interface  Persenter{
        /**
         * 追加数据
         * */
        void addData(boolean b);

        /**
         * view绑定
         * */
        void setView(View view);

        /**
         * 清除绑定
         * */
        void clean();

        /**
         * recycler绑定
         * */
        void setRecyclerView(RecyclerView mRecycler);

        /**
         * setRefresh绑定
         * */
        void setRefresh(SwipeRefreshLayout mSwipe);

        /**
         * 获取已经加载的数据量
         * */
        int getDataSize();

        /**
         * 否加载全部
         * */
        boolean isMore();

        /**
         * 否正在加载
         * @return False:已经加载完毕  True:正在加载中
         * */
        boolean isLoad();
    }
}
