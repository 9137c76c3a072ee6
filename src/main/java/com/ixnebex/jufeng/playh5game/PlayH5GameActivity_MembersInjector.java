/*
 * Fills the four @Inject fields of PlayH5GameActivity from their Providers. injectMembers takes
 * one instance from each provider per call, in the order JavaScript, WebChromeClient,
 * WebViewClient, H5GameFun, and hands each to a static setter that assigns the field directly. The
 * fields are package-private, so this class has to stay in the activity's package.
 */
package com.ixnebex.jufeng.playh5game;

import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayH5GameActivity_MembersInjector implements MembersInjector<PlayH5GameActivity> {
  private final Provider<JavaScript> mJavaScriptProvider;
  private final Provider<WebChromeClient> mChromeClientProvider;
  private final Provider<WebViewClient> mViewClientProvider;
  private final Provider<H5GameFun> mH5GameFunProvider;


  public PlayH5GameActivity_MembersInjector(Provider<JavaScript> mJavaScriptProvider,
      Provider<WebChromeClient> mChromeClientProvider, Provider<WebViewClient> mViewClientProvider,
      Provider<H5GameFun> mH5GameFunProvider) {
    this.mJavaScriptProvider = mJavaScriptProvider;
    this.mChromeClientProvider = mChromeClientProvider;
    this.mViewClientProvider = mViewClientProvider;
    this.mH5GameFunProvider = mH5GameFunProvider;
  }

  /**
   * Static factory equal to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<PlayH5GameActivity> create(
      Provider<JavaScript> mJavaScriptProvider,
      Provider<WebChromeClient> mChromeClientProvider, Provider<WebViewClient> mViewClientProvider,
      Provider<H5GameFun> mH5GameFunProvider) {
    return new PlayH5GameActivity_MembersInjector(mJavaScriptProvider,mChromeClientProvider,mViewClientProvider,mH5GameFunProvider);
  }

  @Override
  public void injectMembers(PlayH5GameActivity instance) {
    // Each get() call decides whether a new or shared instance is used; this class only assigns
    // what it receives.
    injectMJavaScript(instance, mJavaScriptProvider.get());
    injectMChromeClient(instance, mChromeClientProvider.get());
    injectMViewClient(instance, mViewClientProvider.get());
    injectMH5GameFun(instance, mH5GameFunProvider.get());
  }

  /**
   * Public and static, so one field can be set without the others.
   */
  public static void injectMJavaScript(PlayH5GameActivity instance, JavaScript mJavaScript) {
    instance.mJavaScript = mJavaScript;
  }

  public static void injectMChromeClient(PlayH5GameActivity instance,
      WebChromeClient mChromeClient) {
    instance.mChromeClient = mChromeClient;
  }

  public static void injectMViewClient(PlayH5GameActivity instance, WebViewClient mViewClient) {
    instance.mViewClient = mViewClient;
  }

  public static void injectMH5GameFun(PlayH5GameActivity instance, H5GameFun mH5GameFun) {
    instance.mH5GameFun = mH5GameFun;
  }
}
