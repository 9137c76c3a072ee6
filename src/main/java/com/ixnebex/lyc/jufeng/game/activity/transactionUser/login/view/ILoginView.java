/*
 * Declares what the login screen exposes to its presenter: form getters, result and toast display,
 * password visibility, restoring saved values, mode switching, the code countdown label and
 * navigation to related screens.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.login.view;

/**
 * 登录页面的操作方法
 */
public interface ILoginView {

    /**
     * getNowModel returns one of these two values; LoginPresenter ignores any other.
     */
    public static final int PASSWORD_MODEL = 1;
    public static final int PHONE_MODEL = 2;

    /**
     * 登录成功时调用
     */
    void loginSucceed();

    /**
     * 登录失败时调用
     *
     * @param error 失败原因
     */
    void loginFailed(String error);

    String getUserName();

    String getPassword();

    String getPhone();

    String getCode();

    /**
     * 显示密码
     */
    void showPassword();

    /**
     * 隐藏密码
     */
    void hidePassword();

    boolean isRememberPass(); //是否记住密码

    void recoverUserName(String userName); //默认显示账号

    void recoverPassword(String password); //默认显示密码

    void transitionPassword(); //切换到账号密码登录

    void transitionPhone(); //切换到手机号登录

    void showToast(String txt); //显示文本

    int getNowModel(); //获取当前登录模式

    void setCountdown(String txt);

    void toRegisterActivity(); //跳转到注册界面

    void toForgetActivity(); //跳转到找回密码界面

    void toMyAccountsActivity();//跳转到我的账号界面

    void toVerified(String id); //跳转到实名认证
}
