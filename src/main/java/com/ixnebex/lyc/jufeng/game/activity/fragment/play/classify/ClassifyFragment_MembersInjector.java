/*
 * Assigns a ClassifyFragment's two injected fields, either from stored providers through
 * injectMembers or from given values through the static setters. The setters write the fields
 * directly, which works because the fields are package-private and this class is in the same
 * package.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.play.classify;

import dagger.MembersInjector;

import io.reactivex.Observable;

import javax.inject.Provider;

public final class ClassifyFragment_MembersInjector implements MembersInjector<ClassifyFragment> {
    private final Provider<Observable<String>> mObservableProvider;

    private final Provider<ClassifyBean> mClassifyBeanProvider;

    public ClassifyFragment_MembersInjector(
            Provider<Observable<String>> mObservableProvider,
            Provider<ClassifyBean> mClassifyBeanProvider) {
        this.mObservableProvider = mObservableProvider;
        this.mClassifyBeanProvider = mClassifyBeanProvider;
    }

    public static MembersInjector<ClassifyFragment> create(
            Provider<Observable<String>> mObservableProvider,
            Provider<ClassifyBean> mClassifyBeanProvider) {
        return new ClassifyFragment_MembersInjector(mObservableProvider, mClassifyBeanProvider);
    }

    @Override
    public void injectMembers(ClassifyFragment instance) {
        // Each call asks each provider for a value once, the Observable first and then the
        // ClassifyBean.
        injectMObservable(instance, mObservableProvider.get());
        injectMClassifyBean(instance, mClassifyBeanProvider.get());
    }

    /**
     * The static setters can be called without an instance of this class, given a value obtained
     * elsewhere.
     */
    public static void injectMObservable(
            ClassifyFragment instance, Observable<String> mObservable) {
        instance.mObservable = mObservable;
    }

    public static void injectMClassifyBean(
            ClassifyFragment instance, ClassifyBean mClassifyBean) {
        instance.mClassifyBean = mClassifyBean;
    }
}
