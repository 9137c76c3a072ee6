/*
 * Builds a list row for an empty-state message, inflated without a parent so the RecyclerView can
 * attach it later. reSize stretches the row over whatever height the parent's current children
 * leave free, and setText fills in the message.
 */
package com.ixnebex.jufeng.smallfeatures.holder;

import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnebex.jufeng.smallfeatures.R;

public class NoDataHolder extends RecyclerView.ViewHolder {

    private final ViewGroup parent;

    public NoDataHolder(ViewGroup parent) {
        super(View.inflate(parent.getContext(), R.layout.item_nodata, null));
        this.parent = parent;
    }

    /**
     * Example: a parent 1000 px tall holding rows of 200 and 300 px gives this row 500 px. Call it
     * after layout, because heights read as 0 before then.
     */
    public void reSize() {
        int height = parent.getHeight();
        for (int ind = 0; ind < parent.getChildCount(); ind++){
            height-=parent.getChildAt(ind).getHeight();
        }
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));
    }

    public void setText(@StringRes int idres){
        ((TextView)itemView.findViewById(R.id.item_no_data)).setText(idres);
    }

}
