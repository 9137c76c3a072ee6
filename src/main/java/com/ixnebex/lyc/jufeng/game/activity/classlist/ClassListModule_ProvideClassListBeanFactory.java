/*
 * Supplies a ClassListBean from ClassListModule. get and the static methods call
 * provideClassListBean once per request, so each call returns a new bean over the module's list. A
 * null from the module is rejected with a NullPointerException carrying the given message.
 */
package com.ixnebex.lyc.jufeng.game.activity.classlist;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClassListModule_ProvideClassListBeanFactory
    implements Factory<ClassListBean> {
  private final ClassListModule module;

  public ClassListModule_ProvideClassListBeanFactory(ClassListModule module) {
    this.module = module;
  }

  @Override
  public ClassListBean get() {
    return provideInstance(module);
  }

  public static ClassListBean provideInstance(ClassListModule module) {
    return proxyProvideClassListBean(module);
  }

  public static ClassListModule_ProvideClassListBeanFactory create(
      ClassListModule module) {
    return new ClassListModule_ProvideClassListBeanFactory(module);
  }

  public static ClassListBean proxyProvideClassListBean(ClassListModule instance) {
    return Preconditions.checkNotNull(
        instance.provideClassListBean(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
