/*
 * Fills the seven @Inject fields of TaskActivity from Dagger providers. injectMembers asks each
 * provider for one value per call, in a fixed order starting with the presenter, and assigns it
 * through the static inject methods. Those methods write the package-private fields directly, so
 * this class must stay in the activity's package. Whether a later injection receives the same
 * objects depends on what each provider returns, not on this class.
 */
package com.ixnebex.jufeng.taskmodule.activity;

import com.ixnebex.jufeng.taskmodule.TaskContract;
import com.ixnebex.jufeng.taskmodule.fragment.TaskFourFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskOneFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskSixFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskThreeFragment;
import com.ixnebex.jufeng.taskmodule.fragment.TaskTwoFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskActivity_MembersInjector implements MembersInjector<TaskActivity> {
  /**
   * One provider per injected field, held for the injector's lifetime and read only in
   * injectMembers.
   */
  private final Provider<TaskContract.Presenter> presenterProvider;
  private final Provider<TaskFragment> taskFragmentProvider;
  private final Provider<TaskOneFragment> taskOneFragmentProvider;
  private final Provider<TaskTwoFragment> taskTwoFragmentProvider;
  private final Provider<TaskThreeFragment> taskThreeFragmentProvider;
  private final Provider<TaskSixFragment> taskSixFragmentProvider;
  private final Provider<TaskFourFragment> taskFourFragmentProvider;

  public TaskActivity_MembersInjector(
      Provider<TaskContract.Presenter> presenterProvider,
      Provider<TaskFragment> taskFragmentProvider,
      Provider<TaskOneFragment> taskOneFragmentProvider,
      Provider<TaskTwoFragment> taskTwoFragmentProvider,
      Provider<TaskThreeFragment> taskThreeFragmentProvider,
      Provider<TaskSixFragment> taskSixFragmentProvider,
      Provider<TaskFourFragment> taskFourFragmentProvider) {
    this.presenterProvider = presenterProvider;
    this.taskFragmentProvider = taskFragmentProvider;
    this.taskOneFragmentProvider = taskOneFragmentProvider;
    this.taskTwoFragmentProvider = taskTwoFragmentProvider;
    this.taskThreeFragmentProvider = taskThreeFragmentProvider;
    this.taskSixFragmentProvider = taskSixFragmentProvider;
    this.taskFourFragmentProvider = taskFourFragmentProvider;
  }

  /**
   * Builds the same injector as the constructor, with the providers in the same order.
   */
  public static MembersInjector<TaskActivity> create(
      Provider<TaskContract.Presenter> presenterProvider,
      Provider<TaskFragment> taskFragmentProvider,
      Provider<TaskOneFragment> taskOneFragmentProvider,
      Provider<TaskTwoFragment> taskTwoFragmentProvider,
      Provider<TaskThreeFragment> taskThreeFragmentProvider,
      Provider<TaskSixFragment> taskSixFragmentProvider,
      Provider<TaskFourFragment> taskFourFragmentProvider) {
    return new TaskActivity_MembersInjector(
        presenterProvider,
        taskFragmentProvider,
        taskOneFragmentProvider,
        taskTwoFragmentProvider,
        taskThreeFragmentProvider,
        taskSixFragmentProvider,
        taskFourFragmentProvider);
  }

  @Override
  public void injectMembers(TaskActivity instance) {
    // Each get() is made here, once per call, so a provider that builds new objects gives every
    // injected activity fresh ones.
    injectPresenter(instance, presenterProvider.get());
    injectTaskFragment(instance, taskFragmentProvider.get());
    // Fragments are assigned in the order list, one, two, three, six, four, matching the field
    // declaration order in the activity.
    injectTaskOneFragment(instance, taskOneFragmentProvider.get());
    injectTaskTwoFragment(instance, taskTwoFragmentProvider.get());
    injectTaskThreeFragment(instance, taskThreeFragmentProvider.get());
    injectTaskSixFragment(instance, taskSixFragmentProvider.get());
    injectTaskFourFragment(instance, taskFourFragmentProvider.get());
  }

  /**
   * Each static inject method sets just one field and can be called without an injector instance,
   * given a TaskActivity and the value.
   */
  public static void injectPresenter(TaskActivity instance, TaskContract.Presenter presenter) {
    instance.presenter = presenter;
  }

  /**
   * Replacing taskFragment changes which fragment the activity treats as the list screen in close
   * and onKeyDown.
   */
  public static void injectTaskFragment(TaskActivity instance, TaskFragment taskFragment) {
    instance.taskFragment = taskFragment;
  }

  public static void injectTaskOneFragment(
      TaskActivity instance, TaskOneFragment taskOneFragment) {
    instance.taskOneFragment = taskOneFragment;
  }

  public static void injectTaskTwoFragment(
      TaskActivity instance, TaskTwoFragment taskTwoFragment) {
    instance.taskTwoFragment = taskTwoFragment;
  }

  public static void injectTaskThreeFragment(
      TaskActivity instance, TaskThreeFragment taskThreeFragment) {
    instance.taskThreeFragment = taskThreeFragment;
  }

  public static void injectTaskSixFragment(
      TaskActivity instance, TaskSixFragment taskSixFragment) {
    instance.taskSixFragment = taskSixFragment;
  }

  public static void injectTaskFourFragment(
      TaskActivity instance, TaskFourFragment taskFourFragment) {
    instance.taskFourFragment = taskFourFragment;
  }
}
