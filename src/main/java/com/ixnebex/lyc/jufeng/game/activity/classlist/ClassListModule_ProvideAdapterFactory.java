/*
 * Supplies the adapter from ClassListModule; each get asks provideAdapter again and returns a new
 * adapter. The static path rejects a null result with a NullPointerException carrying the given
 * message. DaggerClassListComponent uses that path without creating a factory object.
 */
package com.ixnebex.lyc.jufeng.game.activity.classlist;

import android.support.v7.widget.RecyclerView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClassListModule_ProvideAdapterFactory
    implements Factory<RecyclerView.Adapter> {
  private final ClassListModule module;

  public ClassListModule_ProvideAdapterFactory(ClassListModule module) {
    this.module = module;
  }

  @Override
  public RecyclerView.Adapter get() {
    return provideInstance(module);
  }

  public static RecyclerView.Adapter provideInstance(ClassListModule module) {
    return proxyProvideAdapter(module);
  }

  public static ClassListModule_ProvideAdapterFactory create(ClassListModule module) {
    return new ClassListModule_ProvideAdapterFactory(module);
  }

  public static RecyclerView.Adapter proxyProvideAdapter(ClassListModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAdapter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
