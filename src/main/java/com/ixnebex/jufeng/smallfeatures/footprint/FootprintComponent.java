/*
 * Declares the single injection entry point for the footprint screen, using FootprintModule.
 */
package com.ixnebex.jufeng.smallfeatures.footprint;

import dagger.Component;

@Component(modules = {FootprintModule.class})
public interface FootprintComponent {
    void inject(FootprintActivity activity);
}
