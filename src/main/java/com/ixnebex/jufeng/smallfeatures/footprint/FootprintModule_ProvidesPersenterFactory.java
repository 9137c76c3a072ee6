/*
 * Factory that yields the footprint presenter by calling FootprintModule.providesPersenter,
 * through either the instance get or the static helpers, each ending in proxyProvidesPersenter.
 */
package com.ixnebex.jufeng.smallfeatures.footprint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FootprintModule_ProvidesPersenterFactory implements Factory<FootprintContract.Persenter> {
    private final FootprintModule module;

    public FootprintModule_ProvidesPersenterFactory(FootprintModule module) {
        this.module = module;
    }

    @Override
    public FootprintContract.Persenter get() {
        return provideInstance(module);
    }

    public static FootprintContract.Persenter provideInstance(FootprintModule module) {
        return proxyProvidesPersenter(module);
    }

    public static FootprintModule_ProvidesPersenterFactory create(FootprintModule module) {
        return new FootprintModule_ProvidesPersenterFactory(module);
    }

    /**
     * A null from the module fails here with the given message instead of reaching the injected
     * field.
     */
    public static FootprintContract.Persenter proxyProvidesPersenter(FootprintModule instance) {
        return Preconditions.checkNotNull(
                instance.providesPersenter(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
