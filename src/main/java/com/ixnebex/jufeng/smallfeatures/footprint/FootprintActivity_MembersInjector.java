/*
 * Sets the activity's presenter field, either from a stored provider in injectMembers or from a
 * value passed to the static injectMPersenter, which the component calls directly.
 */
package com.ixnebex.jufeng.smallfeatures.footprint;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FootprintActivity_MembersInjector implements MembersInjector<FootprintActivity> {
    private final Provider<FootprintContract.Persenter> mPersenterProvider;

    public FootprintActivity_MembersInjector(Provider<FootprintContract.Persenter> mPersenterProvider) {
        this.mPersenterProvider = mPersenterProvider;
    }

    public static MembersInjector<FootprintActivity> create(Provider<FootprintContract.Persenter> mPersenterProvider) {
        return new FootprintActivity_MembersInjector(mPersenterProvider);
    }

    @Override
    public void injectMembers(FootprintActivity instance) {
        injectMPersenter(instance, mPersenterProvider.get());
    }

    /**
     * Writes the package-private field directly, so this class must stay in the activity's
     * package.
     */
    public static void injectMPersenter(FootprintActivity instance, FootprintContract.Persenter mPersenter) {
        instance.mPersenter = mPersenter;
    }
}
