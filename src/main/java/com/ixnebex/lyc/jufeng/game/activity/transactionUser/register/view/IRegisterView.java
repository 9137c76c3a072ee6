/*
 * Sets out what the register presenter needs from its screen: the current form values, the
 * agreement checkbox, feedback messages, the code-button countdown text and navigation.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.register.view;

public interface IRegisterView {

    String getUserName();

    String getPassword();

    String getPhone();

    String getCode();

    void showPassword();

    void hidePassword();
    void showToast(String meg);

    void finish();

    void setCountdown(String meg);

    void showCodeToast(String meg);

    void hideCodeToast();

    boolean isCheck();

    void toLogin();

    void toVerified(String id);
}
