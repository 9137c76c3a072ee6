/*
 * Provides the message presenter; the scope annotation makes the component keep the first one it
 * builds rather than calling again.
 */
package com.ixnebex.lyc.jufeng.game.activity.message;

import com.ixnebex.lyc.jufeng.game.dl.ActivityScoped;

import dagger.Provides;

@dagger.Module
public class MessageModule {
    private static final String TAG = "MessageModule";

    @ActivityScoped
    @Provides
    MessagePersenter providesPersenter(){
        return new MessagePersenter();
    }

}
