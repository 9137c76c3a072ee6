/*
 * Callbacks the presenter uses to drive an account screen; both account activities implement it.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.myAccount.view;

import android.app.Activity;

public interface IAccountView {
    void initView();

    void showToast(String message);

    Activity getActivity();

    void resetHead();

    void setHead(String url);

    void setFingerprintSwitch(boolean isFingerprint);

    void finish();
}
