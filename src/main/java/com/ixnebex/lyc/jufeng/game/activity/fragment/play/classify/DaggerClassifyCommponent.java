/*
 * Holds one ClassifyModule and fills a ClassifyFragment's fields by calling the module's provider
 * methods through the factories' static proxies. Instances come only from Builder.build, which
 * supplies a default module when none was set.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.play.classify;

import dagger.internal.Preconditions;

public final class DaggerClassifyCommponent implements ClassifyCommponent {
  private ClassifyModule classifyModule;

  private DaggerClassifyCommponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static ClassifyCommponent create() {
    return new Builder().build();
  }

  private void initialize(final Builder builder) {

    this.classifyModule = builder.classifyModule;
  }

  @Override
  public void inject(ClassifyFragment classifyFragment) {
    injectClassifyFragment(classifyFragment);
  }

  /**
   * Sets the Observable first and then the ClassifyBean; each inject call obtains both anew from
   * the module.
   */
  private ClassifyFragment injectClassifyFragment(ClassifyFragment instance) {
    ClassifyFragment_MembersInjector.injectMObservable(
        instance, ClassifyModule_ProvideObservableFactory.proxyProvideObservable(classifyModule));
    ClassifyFragment_MembersInjector.injectMClassifyBean(
        instance, ClassifyModule_ProvideclassListBeanFactory.proxyProvideclassListBean(classifyModule));
    return instance;
  }

  public static final class Builder {
    private ClassifyModule classifyModule;

    private Builder() {}

    public ClassifyCommponent build() {
      // A module passed to classifyModule is kept; otherwise a new one is made, so create() and
      // builder().build() end up the same.
      if (classifyModule == null) {
        this.classifyModule = new ClassifyModule();
      }
      return new DaggerClassifyCommponent(this);
    }

    public Builder classifyModule(ClassifyModule classifyModule) {
      // A null module is rejected with an exception here, before build is reached.
      this.classifyModule = Preconditions.checkNotNull(classifyModule);
      return this;
    }
  }
}
