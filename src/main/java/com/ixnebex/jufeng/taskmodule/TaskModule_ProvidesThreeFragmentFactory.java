/*
 * Supplies a TaskThreeFragment on request by asking componentProvider for a TaskComponent and
 * passing it to TaskModule.providesThreeFragment. The factory keeps no instance of its own, so
 * each get() repeats both calls. A null result is turned into a NullPointerException by Dagger's
 * Preconditions.
 */
package com.ixnebex.jufeng.taskmodule;

import com.ixnebex.jufeng.taskmodule.fragment.TaskThreeFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TaskModule_ProvidesThreeFragmentFactory implements Factory<TaskThreeFragment> {
  private final Provider<TaskComponent> componentProvider;

  public TaskModule_ProvidesThreeFragmentFactory(Provider<TaskComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public TaskThreeFragment get() {
    return provideInstance(componentProvider);
  }

  public static TaskThreeFragment provideInstance(Provider<TaskComponent> componentProvider) {
    return proxyProvidesThreeFragment(componentProvider.get());
  }

  public static TaskModule_ProvidesThreeFragmentFactory create(
      Provider<TaskComponent> componentProvider) {
    return new TaskModule_ProvidesThreeFragmentFactory(componentProvider);
  }

  /**
   * Static entry for callers that already hold a component; a null from the module method fails
   * here with the quoted message.
   */
  public static TaskThreeFragment proxyProvidesThreeFragment(TaskComponent component) {
    return Preconditions.checkNotNull(
        TaskModule.providesThreeFragment(component),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
