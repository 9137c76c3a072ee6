/*
 * Sets the activity's package-visible presenter field, either from a stored provider through
 * injectMembers or from a value passed to the static injectMPersenter, which is what the component
 * calls. Each injectMembers call asks the provider again, so whether one presenter is reused
 * depends on that provider.
 */
package com.ixnebex.lyc.jufeng.game.activity.login;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UsePictuerLoginActivity_MembersInjector
    implements MembersInjector<UsePictuerLoginActivity> {
  private final Provider<UseLoginContract.Persenter> mPersenterProvider;

  public UsePictuerLoginActivity_MembersInjector(
      Provider<UseLoginContract.Persenter> mPersenterProvider) {
    this.mPersenterProvider = mPersenterProvider;
  }

  public static MembersInjector<UsePictuerLoginActivity> create(
      Provider<UseLoginContract.Persenter> mPersenterProvider) {
    return new UsePictuerLoginActivity_MembersInjector(mPersenterProvider);
  }

  @Override
  public void injectMembers(UsePictuerLoginActivity instance) {
    injectMPersenter(instance, mPersenterProvider.get());
  }

  public static void injectMPersenter(
      UsePictuerLoginActivity instance, UseLoginContract.Persenter mPersenter) {
    instance.mPersenter = mPersenter;
  }
}
