/*
 * Declares the injector that fills the picture-login activity's presenter from the login module.
 */
package com.ixnebex.lyc.jufeng.game.activity.login;

import dagger.Component;

@Component(modules = {UseLoginModule.class})
public interface UseLogComponent {
    public void inject(UsePictuerLoginActivity activity);
}
