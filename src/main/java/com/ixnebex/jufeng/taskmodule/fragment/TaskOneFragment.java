/*
 * Task list tab for data-map key 1 with the task_top title; all layout and row binding come from
 * TaskBaseFragment.
 */
package com.ixnebex.jufeng.taskmodule.fragment;

import android.annotation.SuppressLint;

import com.ixnebex.jufeng.taskmodule.R;
import com.ixnebex.jufeng.taskmodule.TaskComponent;

@SuppressLint("ValidFragment")
public class TaskOneFragment extends TaskBaseFragment {


    public TaskOneFragment(TaskComponent component) {
        super(component);
    }

    @Override
    protected int getTitle() {
        return R.string.task_top;
    }

    @Override
    protected int getIndex() {
        return 1;
    }
}
