/*
 * Declares the single injection target, PlayH5GameActivity, served by H5GameModule.
 */
package com.ixnebex.jufeng.playh5game;

import dagger.Component;

@Component(modules = H5GameModule.class)
public interface H5GameComponent {
    void inject(PlayH5GameActivity activity);
}
