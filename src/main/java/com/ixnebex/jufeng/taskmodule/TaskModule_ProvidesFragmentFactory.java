/*
 * Produces TaskFragment instances by fetching the component from componentProvider and handing it
 * to TaskModule.providesFragment. Nothing is cached, so each get creates a new fragment.
 */
package com.ixnebex.jufeng.taskmodule;

import com.ixnebex.jufeng.taskmodule.fragment.TaskFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TaskModule_ProvidesFragmentFactory implements Factory<TaskFragment> {
  private final Provider<TaskComponent> componentProvider;

  public TaskModule_ProvidesFragmentFactory(Provider<TaskComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public TaskFragment get() {
    return provideInstance(componentProvider);
  }

  public static TaskFragment provideInstance(Provider<TaskComponent> componentProvider) {
    return proxyProvidesFragment(componentProvider.get());
  }

  public static TaskModule_ProvidesFragmentFactory create(Provider<TaskComponent> componentProvider) {
    return new TaskModule_ProvidesFragmentFactory(componentProvider);
  }

  public static TaskFragment proxyProvidesFragment(TaskComponent component) {
    // Throws NullPointerException with this message if the module returns null, so the injector
    // never stores null.
    return Preconditions.checkNotNull(
        TaskModule.providesFragment(component),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
