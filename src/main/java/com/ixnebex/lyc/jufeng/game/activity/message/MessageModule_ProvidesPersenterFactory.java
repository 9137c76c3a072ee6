/*
 * Adapts the message module to Dagger's factory interface; get and the static helpers all call
 * providesPersenter, which builds a new presenter each time, and they reject a null result.
 * Caching comes from the DoubleCheck wrapper the component puts around create's result.
 */
package com.ixnebex.lyc.jufeng.game.activity.message;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MessageModule_ProvidesPersenterFactory implements Factory<MessagePersenter> {
  private final MessageModule module;

  public MessageModule_ProvidesPersenterFactory(MessageModule module) {
    this.module = module;
  }

  @Override
  public MessagePersenter get() {
    return provideInstance(module);
  }

  public static MessagePersenter provideInstance(MessageModule module) {
    return proxyProvidesPersenter(module);
  }

  public static MessageModule_ProvidesPersenterFactory create(MessageModule module) {
    return new MessageModule_ProvidesPersenterFactory(module);
  }

  public static MessagePersenter proxyProvidesPersenter(MessageModule instance) {
    return Preconditions.checkNotNull(instance.providesPersenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
