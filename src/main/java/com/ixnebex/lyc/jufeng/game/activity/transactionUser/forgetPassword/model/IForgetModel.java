/*
 * Contract for the password-recovery model: look up the bound phone, send a code, do both in
 * sequence, verify a code, and clear the stored account id, with results arriving through
 * ValueCallBack.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.forgetPassword.model;

import com.ixnebex.lyc.jufeng.game.mvp.IMvpBaseModel;
import com.ixnebex.lyc.jufeng.game.mvp.ValueCallBack;

public interface IForgetModel extends IMvpBaseModel {

    // 获取手机号
    void getPhone(String userName, ValueCallBack<String> callBack);

    // 发送验证码
    void sendCode(String phone, ValueCallBack<String> callBack);

    // 通过userName 获取手机号，并且发送验证码
    void sendCodeForUserName(String userName, ValueCallBack<String> getPhoneCallBack,
                             ValueCallBack<String> sendCodeCallBack);

    // 提交验证码
    void submit(String code, ValueCallBack<String> callBack);

    void clearID();
}
