/*
 * Declares the login data layer: password login, sending a phone code and code login, each
 * reporting through a ValueCallBack, plus storing and reading back the remembered user name and
 * password.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.login.model;

import com.ixnebex.lyc.jufeng.game.mvp.IMvpBaseModel;
import com.ixnebex.lyc.jufeng.game.mvp.ValueCallBack;

/**
 * 登录的model
 */
public interface ILoginModel extends IMvpBaseModel {

    void loginForPwd(String userName, String pwd, final ValueCallBack<String> loginListener); //根据密码登录

    void sendCode(String phone, final ValueCallBack<String> callBack);

    void loginForCode(String phone, String key, final ValueCallBack<String> loginListener); //根据手机号和验证码登录


    void rememberUserNmae(String data);

    void rememberPassword(String data);

    String recoverUserNmae();

    String recoverPassword();
}
