/*
 * Presenter contract for the forgot-password screen: actions the view triggers for lookup, sending
 * and submitting, plus a way to hand in a subscription.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.forgetPassword.presenter;

import com.ixnebex.lyc.jufeng.game.activity.transactionUser.forgetPassword.view.IForgetView;
import com.ixnebex.lyc.jufeng.game.mvp.IMvpBasePresenter;

import io.reactivex.disposables.Disposable;

public interface IForgetPresenter extends IMvpBasePresenter<IForgetView> {
    void setPhone(String phone);
    // 获取手机号
    void getPhone();
    // 提交
    void submit();
    // 发送验证码
    void sendCode();

    void addDisposables(Disposable disposable);
}
