/*
 * Task list tab for data-map key 4, titled with task_four_top; all layout and row binding come
 * from TaskBaseFragment.
 */
package com.ixnebex.jufeng.taskmodule.fragment;

import android.annotation.SuppressLint;

import com.ixnebex.jufeng.taskmodule.R;
import com.ixnebex.jufeng.taskmodule.TaskComponent;

@SuppressLint("ValidFragment")
public class TaskFourFragment extends TaskBaseFragment {
    public TaskFourFragment(TaskComponent component) {
        super(component);
    }

    @Override
    protected int getTitle() {
        return R.string.task_four_top;
    }

    @Override
    protected int getIndex() {
        return 4;
    }
}
