/*
 * Supplies the request source from ClassListModule; each get calls provideObservable and builds a
 * fresh chain. A null from the module is rejected with a NullPointerException carrying the given
 * message. DaggerClassListComponent calls the static path directly.
 */
package com.ixnebex.lyc.jufeng.game.activity.classlist;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

public final class ClassListModule_ProvideObservableFactory
    implements Factory<Observable<String>> {
  private final ClassListModule module;

  public ClassListModule_ProvideObservableFactory(ClassListModule module) {
    this.module = module;
  }

  @Override
  public Observable<String> get() {
    return provideInstance(module);
  }

  public static Observable<String> provideInstance(ClassListModule module) {
    return proxyProvideObservable(module);
  }

  public static ClassListModule_ProvideObservableFactory create(ClassListModule module) {
    return new ClassListModule_ProvideObservableFactory(module);
  }

  public static Observable<String> proxyProvideObservable(ClassListModule instance) {
    return Preconditions.checkNotNull(
        instance.provideObservable(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
