/*
 * Dagger component for the H5 game page. The builder requires an H5GameModule, and inject() fills
 * the activity's four fields from that module's provide methods.
 */
package com.ixnebex.jufeng.playh5game;

import dagger.internal.Preconditions;

/**
 * Nothing is scoped: each inject call gets new objects from the module.
 */
public final class DaggerH5GameComponent implements H5GameComponent {
  private H5GameModule h5GameModule;

  private DaggerH5GameComponent(Builder builder) {
    // The module is read from the builder once, so later builder calls do not reach this
    // component.
    this.h5GameModule = builder.h5GameModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(PlayH5GameActivity activity) {
    // The four fields are set in this order on every call, each from a fresh provide call.
    PlayH5GameActivity_MembersInjector.injectMJavaScript(activity, h5GameModule.providesJavaScript());
    PlayH5GameActivity_MembersInjector.injectMChromeClient(activity, h5GameModule.providesChromeClient());
    PlayH5GameActivity_MembersInjector.injectMViewClient(activity, h5GameModule.providesViewClient());
    PlayH5GameActivity_MembersInjector.injectMH5GameFun(activity, h5GameModule.providesH5GameFun());
  }

  public static final class Builder {
    private H5GameModule h5GameModule;

    private Builder() {}

    public H5GameComponent build() {
      // The module needs the activity, so there is no default one.
      if (h5GameModule == null) {
        throw new IllegalStateException(H5GameModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerH5GameComponent(this);
    }

    public Builder h5GameModule(H5GameModule h5GameModule) {
      // A null module fails here with a NullPointerException, before build() is reached.
      this.h5GameModule = Preconditions.checkNotNull(h5GameModule);
      return this;
    }
  }
}
