/*
 * Adapts the login module to Dagger's factory interface. get, provideInstance and the static proxy
 * all end in providesPersenter, so each call yields a new presenter.
 */
package com.ixnebex.lyc.jufeng.game.activity.login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UseLoginModule_ProvidesPersenterFactory implements Factory<UseLoginContract.Persenter> {
  private final UseLoginModule module;

  public UseLoginModule_ProvidesPersenterFactory(UseLoginModule module) {
    this.module = module;
  }

  @Override
  public UseLoginContract.Persenter get() {
    return provideInstance(module);
  }

  public static UseLoginContract.Persenter provideInstance(UseLoginModule module) {
    return proxyProvidesPersenter(module);
  }

  public static UseLoginModule_ProvidesPersenterFactory create(UseLoginModule module) {
    return new UseLoginModule_ProvidesPersenterFactory(module);
  }

  public static UseLoginContract.Persenter proxyProvidesPersenter(UseLoginModule instance) {
    // A null from the module throws here with this message instead of reaching the activity field.
    return Preconditions.checkNotNull(instance.providesPersenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
