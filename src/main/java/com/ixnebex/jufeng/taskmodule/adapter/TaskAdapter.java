/*
 * Feeds a RecyclerView with one title row at adapter position 0, followed by one row per TaskBean,
 * so a bean's list index is its adapter position minus one. The title row is bound with the string
 * from setTitle and the presenter from setPresenter, so both must be set before the first bind.
 * TaskHolder rows do network work on a worker thread, then post a Message to the shared handler
 * whose arg1 names the adapter position to rebind.
 */
package com.ixnebex.jufeng.taskmodule.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixnebex.jufeng.taskmodule.R;
import com.ixnebex.jufeng.taskmodule.TaskContract;
import com.ixnebex.jufeng.taskmodule.bean.TaskBean;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter {

    private static final int TYPE_TITLE = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * String resource for the title row; it stays 0 until setTitle is called.
     */
    private int res;
    private final List<TaskBean> mTaskBeans;
    private TaskContract.Presenter mPresenter;

    public TaskAdapter(List<TaskBean> taskBeans) {
        mTaskBeans = taskBeans;
    }

    public void setTitle(@StringRes int res) {
        this.res = res;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case TYPE_TITLE:
                holder = new TaskTitleHolder(View.inflate(parent.getContext(), R.layout.item_task_title,null));
                break;
            case TYPE_ITEM:
                holder = new TaskHolder(View.inflate(parent.getContext(), R.layout.item_task_list,null),handler);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof TaskTitleHolder){
            TaskTitleHolder titleHolder = (TaskTitleHolder) holder;
            titleHolder.setTitle(res,mPresenter);
        }else if(holder instanceof TaskHolder){
            TaskHolder taskHolder = (TaskHolder) holder;
            // Minus one skips the title row, so position 1 binds mTaskBeans.get(0).
            taskHolder.setData(mTaskBeans.get(position-1),position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position==0?TYPE_TITLE:TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the title row, so an empty list still shows one row.
        return mTaskBeans.size()+1;
    }

    public void setPresenter(TaskContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter; holders send arg1 = row position, and arg1 = 0 rebinds the title.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            notifyItemChanged(msg.arg1);
        }
    };

}
