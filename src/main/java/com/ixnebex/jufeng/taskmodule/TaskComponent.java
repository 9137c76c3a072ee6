/*
 * Singleton-scoped injector for the task screen. The scope lets TaskModule's singleton presenter
 * be held once per component instance and shared among the activity and fragments it injects.
 */
package com.ixnebex.jufeng.taskmodule;

import com.ixnebex.jufeng.taskmodule.activity.TaskActivity;
import com.ixnebex.jufeng.taskmodule.fragment.TaskBaseFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskFragment;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = TaskModule.class)
public interface TaskComponent {
    void inject(TaskActivity taskActivity);
    void inject(TaskFragment taskFragment);
    void inject(TaskBaseFragment taskBaseFragment);
}
