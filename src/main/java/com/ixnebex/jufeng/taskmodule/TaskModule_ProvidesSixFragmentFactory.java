/*
 * Produces TaskSixFragment instances. Each get reads the component from componentProvider and
 * routes it through proxyProvidesSixFragment to TaskModule.providesSixFragment, so every call
 * returns a new fragment.
 */
package com.ixnebex.jufeng.taskmodule;

import com.ixnebex.jufeng.taskmodule.fragment.TaskSixFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TaskModule_ProvidesSixFragmentFactory implements Factory<TaskSixFragment> {
  private final Provider<TaskComponent> componentProvider;

  public TaskModule_ProvidesSixFragmentFactory(Provider<TaskComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public TaskSixFragment get() {
    return provideInstance(componentProvider);
  }

  public static TaskSixFragment provideInstance(Provider<TaskComponent> componentProvider) {
    return proxyProvidesSixFragment(componentProvider.get());
  }

  public static TaskModule_ProvidesSixFragmentFactory create(
      Provider<TaskComponent> componentProvider) {
    return new TaskModule_ProvidesSixFragmentFactory(componentProvider);
  }

  public static TaskSixFragment proxyProvidesSixFragment(TaskComponent component) {
    // Rejects a null from the module with NullPointerException and this message.
    return Preconditions.checkNotNull(
        TaskModule.providesSixFragment(component),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
