/*
 * Sets InviteActivity's injected presenter field, either from a Provider through injectMembers or
 * directly through the static injectPersenter. The field is package-visible, so this class has to
 * sit in the same package to assign it.
 */
package com.ixnebex.jufeng.smallfeatures.invite;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InviteActivity_MembersInjector implements MembersInjector<InviteActivity> {
  private final Provider<InviteContract.Persenter> persenterProvider;

  public InviteActivity_MembersInjector(Provider<InviteContract.Persenter> persenterProvider) {
    this.persenterProvider = persenterProvider;
  }

  public static MembersInjector<InviteActivity> create(
      Provider<InviteContract.Persenter> persenterProvider) {
    return new InviteActivity_MembersInjector(persenterProvider);
  }

  @Override
  public void injectMembers(InviteActivity instance) {
    // Takes a fresh value from the provider on every call, so repeated injection can change the
    // presenter.
    injectPersenter(instance, persenterProvider.get());
  }

  public static void injectPersenter(
      InviteActivity instance, InviteContract.Persenter persenter) {
    instance.persenter = persenter;
  }
}
