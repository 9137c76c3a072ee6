/*
 * Supplies TaskModule's constant string. The factory is stateless, so create always returns the
 * one shared INSTANCE, and each get returns the module's value after a null check that throws
 * NullPointerException.
 */
package com.ixnebex.jufeng.taskmodule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TaskModule_ProvidesStringFactory implements Factory<String> {
  private static final TaskModule_ProvidesStringFactory INSTANCE =
      new TaskModule_ProvidesStringFactory();

  @Override
  public String get() {
    return provideInstance();
  }

  public static String provideInstance() {
    return proxyProvidesString();
  }

  public static TaskModule_ProvidesStringFactory create() {
    return INSTANCE;
  }

  public static String proxyProvidesString() {
    return Preconditions.checkNotNull(
        TaskModule.providesString(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
