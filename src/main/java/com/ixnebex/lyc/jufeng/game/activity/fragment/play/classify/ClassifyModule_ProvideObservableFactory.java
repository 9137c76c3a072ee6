/*
 * Wraps ClassifyModule.provideObservable as a Factory. get, provideInstance and
 * proxyProvideObservable all end in one module call, and the result is rejected if it is null.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.play.classify;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

public final class ClassifyModule_ProvideObservableFactory implements Factory<Observable<String>> {
  private final ClassifyModule module;

  public ClassifyModule_ProvideObservableFactory(ClassifyModule module) {
    this.module = module;
  }

  /**
   * Every get calls the module again, so nothing is cached and each caller receives its own
   * Observable.
   */
  @Override
  public Observable<String> get() {
    return provideInstance(module);
  }

  public static Observable<String> provideInstance(ClassifyModule module) {
    return proxyProvideObservable(module);
  }

  public static ClassifyModule_ProvideObservableFactory create(ClassifyModule module) {
    return new ClassifyModule_ProvideObservableFactory(module);
  }

  public static Observable<String> proxyProvideObservable(ClassifyModule instance) {
    // Throws NullPointerException with this message if the module returns null, because the
    // provider method is not marked nullable.
    return Preconditions.checkNotNull(
        instance.provideObservable(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
