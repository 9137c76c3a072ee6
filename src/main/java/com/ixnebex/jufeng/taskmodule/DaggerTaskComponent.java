/*
 * Wires the task screen: a TaskActivity, its TaskFragment and any TaskBaseFragment. One
 * TaskPresenter is created lazily per component and shared by everything this component injects.
 * Each activity injection builds six new fragments, and each gets this component so it can inject
 * itself later. TaskFragment also receives a fixed string from TaskModule.
 */
package com.ixnebex.jufeng.taskmodule;

import com.ixnebex.jufeng.taskmodule.activity.TaskActivity;
import com.ixnebex.jufeng.taskmodule.activity.TaskActivity_MembersInjector;
import com.ixnebex.jufeng.taskmodule.fragment.TaskBaseFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskBaseFragment_MembersInjector;
import com.ixnebex.jufeng.taskmodule.fragment.TaskFourFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskFragment_MembersInjector;
import com.ixnebex.jufeng.taskmodule.fragment.TaskOneFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskSixFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskThreeFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskTwoFragment;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class DaggerTaskComponent implements TaskComponent {
  /**
   * DoubleCheck memoises the factory. The first get creates the presenter and every later get
   * returns that same object, matching the singleton scope.
   */
  private Provider<TaskContract.Presenter> providesPresenterProvider;

  private DaggerTaskComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static TaskComponent create() {
    return new Builder().build();
  }

  @SuppressWarnings("unchecked")
  private TaskFragment getTaskFragment() {
    return TaskModule_ProvidesFragmentFactory.proxyProvidesFragment(this);
  }
  @SuppressWarnings("unchecked")
  private TaskOneFragment getTaskOneFragment() {
    return TaskModule_ProvidesOneFragmentFactory.proxyProvidesOneFragment(this);
  }
  @SuppressWarnings("unchecked")
  private TaskTwoFragment getTaskTwoFragment() {
    return TaskModule_ProvidesTwoFragmentFactory.proxyProvidesTwoFragment(this);
  }
  @SuppressWarnings("unchecked")
  private TaskThreeFragment getTaskThreeFragment() {
    return TaskModule_ProvidesThreeFragmentFactory.proxyProvidesThreeFragment(this);
  }
  @SuppressWarnings("unchecked")
  private TaskSixFragment getTaskSixFragment() {
    return TaskModule_ProvidesSixFragmentFactory.proxyProvidesSixFragment(this);
  }
  @SuppressWarnings("unchecked")
  private TaskFourFragment getTaskFourFragment() {
    return TaskModule_ProvidesFourFragmentFactory.proxyProvidesFourFragment(this);
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // TaskModule has only static methods, so no module instance is needed here.
    this.providesPresenterProvider =
        DoubleCheck.provider(TaskModule_ProvidesPresenterFactory.create());
  }

  @Override
  public void inject(TaskActivity activity) {
    injectTaskActivity(activity);
  }
  @Override
  public void inject(TaskFragment fragemt) {
    injectTaskFragment(fragemt);
  }
  @Override
  public void inject(TaskBaseFragment fragemt) {
    injectTaskBaseFragment(fragemt);
  }

  private TaskActivity injectTaskActivity(TaskActivity instance) {
    // The presenter is set before the fragments. Every fragment is new on each call, so injecting
    // the activity twice replaces all six.
    TaskActivity_MembersInjector.injectPresenter(instance, providesPresenterProvider.get());
    TaskActivity_MembersInjector.injectTaskFragment(instance, getTaskFragment());
    TaskActivity_MembersInjector.injectTaskOneFragment(instance, getTaskOneFragment());
    TaskActivity_MembersInjector.injectTaskTwoFragment(instance, getTaskTwoFragment());
    TaskActivity_MembersInjector.injectTaskThreeFragment(instance, getTaskThreeFragment());
    TaskActivity_MembersInjector.injectTaskSixFragment(instance, getTaskSixFragment());
    TaskActivity_MembersInjector.injectTaskFourFragment(instance, getTaskFourFragment());
    return instance;
  }

  private TaskFragment injectTaskFragment(TaskFragment instance) {
    // This is the same presenter object the activity received, so the activity and the fragment
    // share state through it.
    TaskFragment_MembersInjector.injectPresenter(instance, providesPresenterProvider.get());
    TaskFragment_MembersInjector.injectData(
        instance, TaskModule_ProvidesStringFactory.proxyProvidesString());
    return instance;
  }

  private TaskBaseFragment injectTaskBaseFragment(TaskBaseFragment instance) {
    TaskBaseFragment_MembersInjector.injectPresenter(instance, providesPresenterProvider.get());
    return instance;
  }

  public static final class Builder {

    private Builder() {}

    /**
     * There are no modules to supply. Each call returns a new component with its own presenter.
     */
    public TaskComponent build() {
      return new DaggerTaskComponent(this);
    }
  }
}
