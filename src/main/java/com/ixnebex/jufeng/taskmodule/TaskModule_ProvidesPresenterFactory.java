/*
 * Produces presenters by calling TaskModule.providesPresenter. The factory holds no state, so
 * create hands out one shared instance. Each get creates a new TaskPresenter; single-instance
 * behaviour comes only from wrapping this factory in DoubleCheck.
 */
package com.ixnebex.jufeng.taskmodule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TaskModule_ProvidesPresenterFactory
    implements Factory<TaskContract.Presenter> {
  private static final TaskModule_ProvidesPresenterFactory INSTANCE =
      new TaskModule_ProvidesPresenterFactory();

  @Override
  public TaskContract.Presenter get() {
    return provideInstance();
  }

  public static TaskContract.Presenter provideInstance() {
    return proxyProvidesPresenter();
  }

  public static TaskModule_ProvidesPresenterFactory create() {
    return INSTANCE;
  }

  public static TaskContract.Presenter proxyProvidesPresenter() {
    return Preconditions.checkNotNull(
        TaskModule.providesPresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
