/*
 * Declares the injector that fills InviteActivity's fields from InviteModule's bindings.
 */
package com.ixnebex.jufeng.smallfeatures.invite;

import dagger.Component;

@Component(modules = {
        InviteModule.class
})
public interface InviteComponent {
    void inject(InviteActivity inviteActivity);
}
