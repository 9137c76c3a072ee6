/*
 * Holds the list's title row: setTitle writes the string resource and passes the row's
 * task_title_cont container to the presenter with true, while TaskFragment passes its own
 * container with false.
 */
package com.ixnebex.jufeng.taskmodule.adapter;

import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.jufeng.taskmodule.R;
import com.ixnebex.jufeng.taskmodule.TaskContract;

class TaskTitleHolder extends RecyclerView.ViewHolder {

    private TextView mTopTV;

    public TaskTitleHolder(View inflate) {
        super(inflate);
        mTopTV = (TextView) inflate.findViewById(R.id.task_item_title_top);
    }

    public void setTitle(@StringRes int res, TaskContract.Presenter mPresenter) {
        mTopTV.setText(res);
        mPresenter.setTitleView((LinearLayout) itemView.findViewById(R.id.task_title_cont),true);
    }
}
