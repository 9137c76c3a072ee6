/*
 * Screen operations the presenter drives: show the masked phone and countdowns, read entered phone
 * and codes, show or clear field errors, toast, and close.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPhone.view;

public interface IResetPhoneView {
    void setOldPhone(String phone);

    String getNewPhone();

    String getOldCode();
    String getNewCode();

    void setOldCountdown(String countdown);
    void setNewCountdown(String countdown);

    void showOldCodeToast(String str);
    void showNewPhoneToast(String str);
    void hideNewPhoneToast();
    void showNewCodeToast(String str);

    void showToast(String str);

    void finish();
}
