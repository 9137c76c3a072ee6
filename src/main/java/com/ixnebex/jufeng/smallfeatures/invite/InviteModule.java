/*
 * Binds the invite presenter interface to a new InvitePersenter on each request.
 */
package com.ixnebex.jufeng.smallfeatures.invite;

import dagger.Provides;

@dagger.Module
public class InviteModule {

    @Provides
    InviteContract.Persenter providesPersenter(){
        return new InvitePersenter();
    }
}
