/*
 * Footer row at the end of a list. It holds the footer's text view, and set() replaces its text
 * with the message the adapter passes.
 */
package com.ixnebex.lyc.jufeng.game.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.R;

/**
 * 列表末尾的提示行 (item_last_item)
 */
public class LastItemHolder extends RecyclerView.ViewHolder {

    private final TextView text;

    public LastItemHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.last_item_text);
    }

    public void set(String show) {
        text.setText(show);
    }
}
