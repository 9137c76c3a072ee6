/*
 * Declares the injector that fills a ClassListFragment's fields from ClassListModule.
 */
package com.ixnebex.lyc.jufeng.game.activity.classlist;

import dagger.Component;

@Component(modules = ClassListModule.class)
public interface ClassListComponent {

    void inject(ClassListFragment fragment);
}
