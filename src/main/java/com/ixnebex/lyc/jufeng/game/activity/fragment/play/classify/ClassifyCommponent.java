/*
 * Fills a ClassifyFragment's injected fields from the providers in ClassifyModule.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.play.classify;

import dagger.Component;

@Component(modules = ClassifyModule.class)
public interface ClassifyCommponent {

    void inject(ClassifyFragment classifyFragment);
}
