/*
 * Declares the model operations behind password reset: server submissions that report back through
 * a ValueCallBack, an update of a locally stored login password, and a lookup of the trader's
 * phone number.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.model;

import com.ixnebex.lyc.jufeng.game.mvp.IMvpBaseModel;
import com.ixnebex.lyc.jufeng.game.mvp.ValueCallBack;

public interface IResetModel extends IMvpBaseModel {

    /**
     * 提交重置密码
     */
    void submitResetPassword(String id, String password, ValueCallBack<String> callBack);

    /**
     * 提交重置登录密码
     */
    void submitResetLoginPassword(String oldPass, String newPass, ValueCallBack<String> callBack);

    /**
     * Resets the pay password using a verification code instead of the old password.
     */
    void submitResetPayPassword(String code, String password , ValueCallBack<String>callBack);
    //更新登录密码
    void upLoginPassword(String pass);

    //获取当前的手机号
    String getPhone();

    //申请验证码
    void sendCode(String phone, ValueCallBack<String>back);
}
