/*
 * Common RecyclerView row holder that GameHolder extends; it only passes the row view up.
 */
package com.ixnebex.lyc.jufeng.game.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表各种行的共同父类
 */
public class BaseHolder extends RecyclerView.ViewHolder {
    public BaseHolder(View itemView) {
        super(itemView);
    }
}
