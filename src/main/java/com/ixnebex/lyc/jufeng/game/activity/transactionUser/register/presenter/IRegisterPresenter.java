/*
 * Lists the actions the register screen triggers: requesting a code, submitting the form, and
 * toggling password visibility based on the field's current input type.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.register.presenter;

import com.ixnebex.lyc.jufeng.game.activity.transactionUser.register.view.IRegisterView;
import com.ixnebex.lyc.jufeng.game.mvp.IMvpBasePresenter;

public interface IRegisterPresenter extends IMvpBasePresenter<IRegisterView> {
    void sendCode();

    void register();

    void switchPassword(int inputType);
}
