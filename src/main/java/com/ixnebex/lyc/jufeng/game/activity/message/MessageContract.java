/*
 * Pairs the message list with its presenter: the presenter loads pages and supplies the adapter,
 * and it tells the view when items change.
 */
package com.ixnebex.lyc.jufeng.game.activity.message;

import android.support.v7.widget.RecyclerView;

public interface MessageContract {

    public interface View {
        void notifyItem();

    }

    public interface Persenter {
        void setView(View view);
        void dropView();
        void loadData(int type);
        RecyclerView.Adapter getAdapter();
    }
}
