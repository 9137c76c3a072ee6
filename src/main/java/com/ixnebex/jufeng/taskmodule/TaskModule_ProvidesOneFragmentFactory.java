/*
 * Produces TaskOneFragment instances. Each get takes the current component from componentProvider
 * and passes it through proxyProvidesOneFragment to TaskModule.providesOneFragment, yielding a new
 * fragment every time.
 */
package com.ixnebex.jufeng.taskmodule;

import com.ixnebex.jufeng.taskmodule.fragment.TaskOneFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TaskModule_ProvidesOneFragmentFactory implements Factory<TaskOneFragment> {
  private final Provider<TaskComponent> componentProvider;

  public TaskModule_ProvidesOneFragmentFactory(Provider<TaskComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public TaskOneFragment get() {
    return provideInstance(componentProvider);
  }

  public static TaskOneFragment provideInstance(Provider<TaskComponent> componentProvider) {
    return proxyProvidesOneFragment(componentProvider.get());
  }

  public static TaskModule_ProvidesOneFragmentFactory create(
      Provider<TaskComponent> componentProvider) {
    return new TaskModule_ProvidesOneFragmentFactory(componentProvider);
  }

  public static TaskOneFragment proxyProvidesOneFragment(TaskComponent component) {
    // A null from the module fails here with NullPointerException and the message below.
    return Preconditions.checkNotNull(
        TaskModule.providesOneFragment(component),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
