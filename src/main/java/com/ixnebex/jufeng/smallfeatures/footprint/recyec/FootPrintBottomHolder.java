/*
 * Supplies a blank spacer view, 1 pixel wide and 5dp tall, that the adapter places as the last row
 * of a non-empty list.
 */
package com.ixnebex.jufeng.smallfeatures.footprint.recyec;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixnebex.jufeng.base.uitool.Ui;

class FootPrintBottomHolder extends RecyclerView.ViewHolder {

    public FootPrintBottomHolder(ViewGroup parent) {
        super(new View(parent.getContext()));

 itemView.setLayoutParams(new ViewGroup.LayoutParams(1, (int) Ui.get().dp2px(5)));
    }
}
