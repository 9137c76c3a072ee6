/*
 * Writes a message presenter into the fragment's package-visible field. injectMembers pulls one
 * from the stored provider each time; the static injectMPersenter takes one directly and is what
 * the component calls, passing its cached presenter.
 */
package com.ixnebex.lyc.jufeng.game.activity.message;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessagerFragment_MembersInjector implements MembersInjector<MessagerFragment> {
  private final Provider<MessagePersenter> mPersenterProvider;

  public MessagerFragment_MembersInjector(Provider<MessagePersenter> mPersenterProvider) {
    this.mPersenterProvider = mPersenterProvider;
  }

  public static MembersInjector<MessagerFragment> create(
      Provider<MessagePersenter> mPersenterProvider) {
    return new MessagerFragment_MembersInjector(mPersenterProvider);
  }

  @Override
  public void injectMembers(MessagerFragment instance) {
    injectMPersenter(instance, mPersenterProvider.get());
  }

  public static void injectMPersenter(MessagerFragment instance, MessagePersenter mPersenter) {
    instance.mPersenter = mPersenter;
  }
}
