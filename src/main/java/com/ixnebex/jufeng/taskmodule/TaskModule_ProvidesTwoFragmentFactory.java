/*
 * Works the same way for TaskTwoFragment: get() fetches a TaskComponent from componentProvider on
 * every call and hands it to TaskModule.providesTwoFragment, with nothing cached between calls.
 */
package com.ixnebex.jufeng.taskmodule;

import com.ixnebex.jufeng.taskmodule.fragment.TaskTwoFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TaskModule_ProvidesTwoFragmentFactory implements Factory<TaskTwoFragment> {
  private final Provider<TaskComponent> componentProvider;

  public TaskModule_ProvidesTwoFragmentFactory(Provider<TaskComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public TaskTwoFragment get() {
    return provideInstance(componentProvider);
  }

  public static TaskTwoFragment provideInstance(Provider<TaskComponent> componentProvider) {
    return proxyProvidesTwoFragment(componentProvider.get());
  }

  /**
   * Builds the same object as the public constructor.
   */
  public static TaskModule_ProvidesTwoFragmentFactory create(
      Provider<TaskComponent> componentProvider) {
    return new TaskModule_ProvidesTwoFragmentFactory(componentProvider);
  }

  /**
   * Throws NullPointerException with the given message if providesTwoFragment returns null, so
   * callers never receive a null fragment.
   */
  public static TaskTwoFragment proxyProvidesTwoFragment(TaskComponent component) {
    return Preconditions.checkNotNull(
        TaskModule.providesTwoFragment(component),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
