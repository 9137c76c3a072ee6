/*
 * Declares the activity-scoped injector that fills a message fragment's presenter; the scope lets
 * it cache one presenter.
 */
package com.ixnebex.lyc.jufeng.game.activity.message;

import com.ixnebex.lyc.jufeng.game.dl.ActivityScoped;

import dagger.Component;

@ActivityScoped
@Component(modules = {MessageModule.class})
public interface MessageComponent {
    void inject(MessagerFragment messagerFragment);

}
