/*
 * Provides a new FootprintPersenter each time a presenter is requested.
 */
package com.ixnebex.jufeng.smallfeatures.footprint;

import dagger.Module;
import dagger.Provides;

@Module
public class FootprintModule {
    @Provides
    FootprintContract.Persenter providesPersenter() {
        return new FootprintPersenter();
    }
}
