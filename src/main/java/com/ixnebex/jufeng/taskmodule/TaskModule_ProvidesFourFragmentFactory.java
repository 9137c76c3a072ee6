/*
 * Produces TaskFourFragment instances. get and provideInstance read the component from
 * componentProvider on each call and pass it to proxyProvidesFourFragment, which calls
 * TaskModule.providesFourFragment. Every call therefore builds a new fragment.
 */
package com.ixnebex.jufeng.taskmodule;

import com.ixnebex.jufeng.taskmodule.fragment.TaskFourFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TaskModule_ProvidesFourFragmentFactory implements Factory<TaskFourFragment> {
  private final Provider<TaskComponent> componentProvider;

  public TaskModule_ProvidesFourFragmentFactory(Provider<TaskComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public TaskFourFragment get() {
    return provideInstance(componentProvider);
  }

  public static TaskFourFragment provideInstance(Provider<TaskComponent> componentProvider) {
    return proxyProvidesFourFragment(componentProvider.get());
  }

  public static TaskModule_ProvidesFourFragmentFactory create(
      Provider<TaskComponent> componentProvider) {
    return new TaskModule_ProvidesFourFragmentFactory(componentProvider);
  }

  public static TaskFourFragment proxyProvidesFourFragment(TaskComponent component) {
    // A null result throws NullPointerException with the message below rather than reaching the
    // injection site.
    return Preconditions.checkNotNull(
        TaskModule.providesFourFragment(component),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
