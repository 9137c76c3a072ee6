/*
 * Builds the injector that gives the picture-login activity its presenter. The builder supplies a
 * default module when none was set, and each inject call asks that module for a new presenter,
 * since nothing here caches one.
 */
package com.ixnebex.lyc.jufeng.game.activity.login;

import dagger.internal.Preconditions;

public final class DaggerUseLogComponent implements UseLogComponent {
  private UseLoginModule useLoginModule;

  private DaggerUseLogComponent(Builder builder) {

    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static UseLogComponent create() {
    return new Builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.useLoginModule = builder.useLoginModule;
  }

  @Override
  public void inject(UsePictuerLoginActivity usePictuerLoginActivity) {
    injectUsePictuerLoginActivity(usePictuerLoginActivity);
  }

  private UsePictuerLoginActivity injectUsePictuerLoginActivity(
      UsePictuerLoginActivity instance) {
    // The static proxy is called directly, so every activity this component injects gets its own
    // presenter.
    UsePictuerLoginActivity_MembersInjector.injectMPersenter(
        instance, UseLoginModule_ProvidesPersenterFactory.proxyProvidesPersenter(useLoginModule));
    return instance;
  }

  public static final class Builder {
    private UseLoginModule useLoginModule;

    private Builder() {}

    public UseLogComponent build() {
      if (useLoginModule == null) {
        this.useLoginModule = new UseLoginModule();
      }
      return new DaggerUseLogComponent(this);
    }

    public Builder useLoginModule(UseLoginModule useLoginModule) {
      // A null module fails here at once, rather than at build time.
      this.useLoginModule = Preconditions.checkNotNull(useLoginModule);
      return this;
    }
  }
}
