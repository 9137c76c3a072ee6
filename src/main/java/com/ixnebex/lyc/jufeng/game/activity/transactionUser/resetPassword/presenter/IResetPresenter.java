/*
 * Lists the actions the reset-password screen asks of its presenter: three kinds of password
 * submission, show/hide toggles for the three password fields, showing the phone number, and
 * sending a verification code.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.presenter;

import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.view.IResetView;
import com.ixnebex.lyc.jufeng.game.mvp.IMvpBasePresenter;

public interface IResetPresenter  extends IMvpBasePresenter<IResetView> {

    //提交重置密码
    void submitResetPassword();

    //提交重置登录密码
    void submitResetLoginPassword();

    //提交重置二级密码
    void submitResetPayPassword();

    //切换老密码的状态
    void switchOldPassword(int inputType);

    //切换密码的状态
    void switchPassword(int inputType);

    //切换密码的状态
    void switchPassword2(int inputType);

    //初始化电话号码
    void initPhone();

    //发送验证码
    void sendCode();
}
