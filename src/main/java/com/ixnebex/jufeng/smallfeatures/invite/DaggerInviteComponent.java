/*
 * Wires InviteActivity's presenter field. The builder supplies an InviteModule, or a fresh one if
 * none was given. Each inject call asks that module for a new presenter and stores it in the
 * activity. Nothing is cached, so two inject calls give the activity two different presenters.
 */
package com.ixnebex.jufeng.smallfeatures.invite;

import dagger.internal.Preconditions;

public final class DaggerInviteComponent implements InviteComponent {
  private InviteModule inviteModule;

  private DaggerInviteComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static InviteComponent create() {
    return new Builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.inviteModule = builder.inviteModule;
  }

  @Override
  public void inject(InviteActivity activity) {
    injectInviteActivity(activity);
  }

  private InviteActivity injectInviteActivity(InviteActivity instance) {
    InviteActivity_MembersInjector.injectPersenter(
        instance,
        InviteModule_ProvidesPersenterFactory.proxyProvidesPersenter(inviteModule));
    return instance;
  }

  public static final class Builder {
    private InviteModule inviteModule;

    private Builder() {}

    /**
     * A missing module is replaced by a default instance, so build cannot fail for lack of one.
     */
    public InviteComponent build() {
      if (inviteModule == null) {
        this.inviteModule = new InviteModule();
      }
      return new DaggerInviteComponent(this);
    }

    public Builder inviteModule(InviteModule inviteModule) {
      // A null module throws NullPointerException here, at setup, instead of later during
      // injection.
      this.inviteModule = Preconditions.checkNotNull(inviteModule);
      return this;
    }
  }
}
