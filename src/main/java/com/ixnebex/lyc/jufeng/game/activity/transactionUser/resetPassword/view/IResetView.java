/*
 * Declares the view contract that each of the three reset screens implements and hands to a
 * ResetPresenter: reading the old entry, two new passwords and a user ID, toggling field
 * visibility, and showing messages, phone text and a countdown label.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.view;

public interface IResetView {

    /**
     * 网游的登录密码  编辑框
     */
    String getOldPassword();
    void showOldPassword();
    void hideOldPassword();
    void showOldPassToast(String txt);


    String getPassword();
    String getPassword2();
    String getUserID();
    void showPassword();
    void showPassword2();

    void hidePassword();
    void hidePassword2();

    void showPassToast(String txt);
    void showToast(String txt);
    void setPhone(String phone);

    /**
     * 获取验证码的文本
     */
    void setCountdown(String txt);
    void finish();
}
