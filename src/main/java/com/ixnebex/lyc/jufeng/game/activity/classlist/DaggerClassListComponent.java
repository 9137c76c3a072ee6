/*
 * Injects a ClassListFragment using a single ClassListModule, which has to be set on the builder.
 * inject fills the observable, then the bean, then the adapter, calling the module's provide
 * method through each factory, so every injection gets new instances. classListModule rejects null
 * at once, and build throws IllegalStateException if no module was given.
 */
package com.ixnebex.lyc.jufeng.game.activity.classlist;

import dagger.internal.Preconditions;

public final class DaggerClassListComponent implements ClassListComponent {
  private ClassListModule classListModule;

  private DaggerClassListComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.classListModule = builder.classListModule;
  }

  @Override
  public void inject(ClassListFragment fragment) {
    injectClassListFragment(fragment);
  }

  /**
   * Returns the same fragment it was given, with all three fields set.
   */
  private ClassListFragment injectClassListFragment(ClassListFragment instance) {
    ClassListFragment_MembersInjector.injectMObservable(
        instance, ClassListModule_ProvideObservableFactory.proxyProvideObservable(classListModule));
    ClassListFragment_MembersInjector.injectMClassListBean(
        instance,
        ClassListModule_ProvideClassListBeanFactory.proxyProvideClassListBean(classListModule));
    ClassListFragment_MembersInjector.injectMAdapter(
        instance, ClassListModule_ProvideAdapterFactory.proxyProvideAdapter(classListModule));
    return instance;
  }

  public static final class Builder {
    private ClassListModule classListModule;

    private Builder() {}

    public ClassListComponent build() {
      if (classListModule == null) {
        throw new IllegalStateException(ClassListModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerClassListComponent(this);
    }

    public Builder classListModule(ClassListModule classListModule) {
      this.classListModule = Preconditions.checkNotNull(classListModule);
      return this;
    }
  }
}
