/*
 * Fills TaskFragment's package-visible presenter and data fields from two Providers. On every
 * call, injectMembers fetches one value from each provider and assigns them through the static
 * helpers, presenter first and then data.
 */
package com.ixnebex.jufeng.taskmodule.fragment;

import com.ixnebex.jufeng.taskmodule.TaskContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskFragment_MembersInjector implements MembersInjector<TaskFragment> {
  private final Provider<TaskContract.Presenter> presenterProvider;

  private final Provider<String> dataProvider;

  public TaskFragment_MembersInjector(
      Provider<TaskContract.Presenter> presenterProvider, Provider<String> dataProvider) {
      this.presenterProvider = presenterProvider;
      this.dataProvider = dataProvider;
  }

  public static MembersInjector<TaskFragment> create(
      Provider<TaskContract.Presenter> presenterProvider, Provider<String> dataProvider) {
      return new TaskFragment_MembersInjector(presenterProvider, dataProvider);
  }

  @Override
  public void injectMembers(TaskFragment instance) {
    injectPresenter(instance, presenterProvider.get());
    injectData(instance, dataProvider.get());
  }

  public static void injectPresenter(
      TaskFragment instance, TaskContract.Presenter presenter) {
    instance.presenter = presenter;
  }

  /**
   * The String is assigned as given, so a null from the provider is stored unchanged.
   */
  public static void injectData(TaskFragment instance, String data) {
    instance.data = data;
  }
}
