/*
 * Declares the login screen's presenter actions, each triggered by the view: logging in, restoring
 * saved fields, switching login mode, requesting a code and toggling password visibility.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.login.presenter;

import com.ixnebex.lyc.jufeng.game.activity.transactionUser.login.view.ILoginView;
import com.ixnebex.lyc.jufeng.game.mvp.IMvpBasePresenter;

public interface ILoginPresenter extends IMvpBasePresenter<ILoginView> {

    /**
     * 执行登录
     */
    void login();

    /**
     * 恢复数据
     */
    void recoverData();

    void transitionState(); //切换登录状态

    void sendCode(); // 获取验证码

    void switchPassword(int inputType);
}
