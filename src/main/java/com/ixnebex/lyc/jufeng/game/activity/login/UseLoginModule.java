/*
 * Supplies the login presenter, building a new one on every call because the method carries no
 * scope.
 */
package com.ixnebex.lyc.jufeng.game.activity.login;

import dagger.Provides;

@dagger.Module
public class UseLoginModule{

    @Provides
    UseLoginContract.Persenter providesPersenter(){
        return new UseLoginPersenter();
    }
}
