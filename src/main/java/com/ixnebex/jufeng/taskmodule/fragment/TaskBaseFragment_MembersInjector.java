/*
 * Sets TaskBaseFragment's package-visible presenter field from a Provider. injectMembers fetches
 * one presenter per call and hands it to the static injectPresenter, which assigns it directly.
 */
package com.ixnebex.jufeng.taskmodule.fragment;

import com.ixnebex.jufeng.taskmodule.TaskContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskBaseFragment_MembersInjector implements MembersInjector<TaskBaseFragment> {
  private final Provider<TaskContract.Presenter> presenterProvider;

  public TaskBaseFragment_MembersInjector(Provider<TaskContract.Presenter> presenterProvider) {
      this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TaskBaseFragment> create(
      Provider<TaskContract.Presenter> presenterProvider) {
      return new TaskBaseFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TaskBaseFragment instance) {
    // Each call asks the provider again; whether that yields one shared presenter depends on how
    // the provider is bound.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(
      TaskBaseFragment instance, TaskContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
