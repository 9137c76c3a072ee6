/*
 * Operations the presenter uses to read the two input fields and to update the phone line, send
 * button label, error lines and next screen.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.forgetPassword.view;

public interface IForgetView {

    String getUserName();

    void setPhone(String phone);

    String getCode();

    void setCountdown(String txt);

    void showUserNameToast(String txt);

    void showCodeToast(String txt);

    void showToast(String txt);

    void next(String id);
}
