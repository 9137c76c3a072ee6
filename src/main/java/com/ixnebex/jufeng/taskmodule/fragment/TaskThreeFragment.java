/*
 * Task list tab for data-map key 3 with the task_top title; all layout and row binding come from
 * TaskBaseFragment.
 */
package com.ixnebex.jufeng.taskmodule.fragment;

import android.annotation.SuppressLint;

import com.ixnebex.jufeng.taskmodule.R;
import com.ixnebex.jufeng.taskmodule.TaskComponent;

@SuppressLint("ValidFragment")
public class TaskThreeFragment extends TaskBaseFragment {

    public TaskThreeFragment(TaskComponent component) {
        super(component);
    }

    @Override
    protected int getTitle() {
        return R.string.task_top;
    }

    @Override
    protected int getIndex() {
        return 3;
    }
}
