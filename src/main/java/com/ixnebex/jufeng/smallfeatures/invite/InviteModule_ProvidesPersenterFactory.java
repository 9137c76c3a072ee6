/*
 * Produces invite presenters from an InviteModule. get, provideInstance and proxyProvidesPersenter
 * all end in the module's providesPersenter, so every call yields a new instance.
 */
package com.ixnebex.jufeng.smallfeatures.invite;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InviteModule_ProvidesPersenterFactory
    implements Factory<InviteContract.Persenter> {
  private final InviteModule module;

  public InviteModule_ProvidesPersenterFactory(InviteModule module) {
    this.module = module;
  }

  @Override
  public InviteContract.Persenter get() {
    return provideInstance(module);
  }

  public static InviteContract.Persenter provideInstance(InviteModule module) {
    return proxyProvidesPersenter(module);
  }

  public static InviteModule_ProvidesPersenterFactory create(InviteModule module) {
    return new InviteModule_ProvidesPersenterFactory(module);
  }

  /**
   * A null from the module throws NullPointerException with this message instead of being
   * injected.
   */
  public static InviteContract.Persenter proxyProvidesPersenter(InviteModule instance) {
    return Preconditions.checkNotNull(
        instance.providesPersenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
