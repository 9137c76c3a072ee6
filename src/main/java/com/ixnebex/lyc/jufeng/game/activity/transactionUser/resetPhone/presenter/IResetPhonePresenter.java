/*
 * Actions the reset-phone screen triggers: load the bound phone, request either verification code,
 * and submit the change.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPhone.presenter;

import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPhone.view.IResetPhoneView;
import com.ixnebex.lyc.jufeng.game.mvp.IMvpBasePresenter;

public interface IResetPhonePresenter extends IMvpBasePresenter<IResetPhoneView> {
    void getOldPhone();

    void sendOldCode();

    void sendNewCode();

    void submit();
}
