/*
 * Wraps ClassifyModule.provideclassListBean as a Factory; get and provideInstance both go through
 * proxyProvideclassListBean.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.play.classify;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClassifyModule_ProvideclassListBeanFactory implements Factory<ClassifyBean> {
  private final ClassifyModule module;

  public ClassifyModule_ProvideclassListBeanFactory(ClassifyModule module) {
    this.module = module;
  }

  /**
   * Nothing is cached, so each get returns a new ClassifyBean from the module.
   */
  @Override
  public ClassifyBean get() {
    return provideInstance(module);
  }

  public static ClassifyBean provideInstance(ClassifyModule module) {
    return proxyProvideclassListBean(module);
  }

  public static ClassifyModule_ProvideclassListBeanFactory create(ClassifyModule module) {
    return new ClassifyModule_ProvideclassListBeanFactory(module);
  }

  public static ClassifyBean proxyProvideclassListBean(ClassifyModule instance) {
    // A null from the module throws NullPointerException here, because the provider method is not
    // marked nullable.
    return Preconditions.checkNotNull(
        instance.provideclassListBean(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
