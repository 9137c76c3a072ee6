/*
 * Fills a ClassListFragment's three injected fields from providers. injectMembers takes one value
 * from each provider, in the order observable, bean, adapter, and assigns it straight to the
 * package-visible field. The static inject methods each make that single assignment;
 * DaggerClassListComponent calls them directly with values from the module's factories.
 */
package com.ixnebex.lyc.jufeng.game.activity.classlist;

import android.support.v7.widget.RecyclerView;

import dagger.MembersInjector;

import io.reactivex.Observable;

import javax.inject.Provider;

public final class ClassListFragment_MembersInjector
    implements MembersInjector<ClassListFragment> {
  private final Provider<Observable<String>> mObservableProvider;

  private final Provider<ClassListBean> mClassListBeanProvider;

  private final Provider<RecyclerView.Adapter> mAdapterProvider;

  /**
   * Keeps the three providers; nothing is fetched until injectMembers runs.
   */
  public ClassListFragment_MembersInjector(
      Provider<Observable<String>> mObservableProvider,
      Provider<ClassListBean> mClassListBeanProvider,
      Provider<RecyclerView.Adapter> mAdapterProvider) {
    this.mObservableProvider = mObservableProvider;
    this.mClassListBeanProvider = mClassListBeanProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<ClassListFragment> create(
      Provider<Observable<String>> mObservableProvider,
      Provider<ClassListBean> mClassListBeanProvider,
      Provider<RecyclerView.Adapter> mAdapterProvider) {
    return new ClassListFragment_MembersInjector(
        mObservableProvider, mClassListBeanProvider, mAdapterProvider);
  }

  /**
   * Each call asks every provider again, so whether instances are shared depends on the providers
   * passed in.
   */
  @Override
  public void injectMembers(ClassListFragment instance) {
    injectMObservable(instance, mObservableProvider.get());
    injectMClassListBean(instance, mClassListBeanProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMObservable(
      ClassListFragment instance, Observable<String> mObservable) {
    instance.mObservable = mObservable;
  }

  public static void injectMClassListBean(
      ClassListFragment instance, ClassListBean mClassListBean) {
    instance.mClassListBean = mClassListBean;
  }

  public static void injectMAdapter(ClassListFragment instance, RecyclerView.Adapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
