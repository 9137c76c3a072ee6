/*
 * Builds the injector for the message fragment. Unlike the login injector, it wraps the module's
 * factory in DoubleCheck, so one component gives the same presenter to every fragment it injects,
 * while each newly built component starts its own.
 */
package com.ixnebex.lyc.jufeng.game.activity.message;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerMessageComponent implements MessageComponent {
  private Provider<MessagePersenter> providesPersenterProvider;

  private DaggerMessageComponent(Builder builder) {

    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static MessageComponent create() {
    return new Builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck creates the presenter on the first get and returns that same instance
    // afterwards.
    this.providesPersenterProvider =
        DoubleCheck.provider(MessageModule_ProvidesPersenterFactory.create(builder.messageModule));
  }

  @Override
  public void inject(MessagerFragment messagerFragment) {
    injectMessagerFragment(messagerFragment);
  }

  private MessagerFragment injectMessagerFragment(MessagerFragment instance) {
    MessagerFragment_MembersInjector.injectMPersenter(instance, providesPersenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private MessageModule messageModule;

    private Builder() {}

    public MessageComponent build() {
      if (messageModule == null) {
        this.messageModule = new MessageModule();
      }
      return new DaggerMessageComponent(this);
    }

    public Builder messageModule(MessageModule messageModule) {
      // A null module fails here at once.
      this.messageModule = Preconditions.checkNotNull(messageModule);
      return this;
    }
  }
}
