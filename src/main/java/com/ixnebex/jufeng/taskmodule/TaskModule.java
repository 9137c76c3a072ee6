/*
 * Supplies the task screen's bindings through static methods: six fragment types, each built with
 * the requesting TaskComponent, one presenter, and a constant string. Fragments are unscoped and
 * rebuilt on every request, while the presenter is singleton-scoped.
 */
package com.ixnebex.jufeng.taskmodule;

import com.ixnebex.jufeng.taskmodule.fragment.TaskFourFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskOneFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskSixFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskThreeFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskTwoFragment;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public abstract class TaskModule {
    @Provides
    static TaskFragment providesFragment(TaskComponent component){
        return new TaskFragment(component);
    }
    @Provides
    static TaskOneFragment providesOneFragment(TaskComponent component){
        return new TaskOneFragment(component);
    }
    @Provides
    static TaskTwoFragment providesTwoFragment(TaskComponent component){
        return new TaskTwoFragment(component);
    }
    @Provides
    static TaskThreeFragment providesThreeFragment(TaskComponent component){
        return new TaskThreeFragment(component);
    }
    @Provides
    static TaskFourFragment providesFourFragment(TaskComponent component){
        return new TaskFourFragment(component);
    }
    @Provides
    static TaskSixFragment providesSixFragment(TaskComponent component){
        return new TaskSixFragment(component);
    }
    @Singleton
    @Provides
    static TaskContract.Presenter providesPresenter(){
        return new TaskPresenter();
    }

    @Provides
    static String providesString(){
        // Injected into TaskFragment through injectData.
        return "aixi";
    }
}
