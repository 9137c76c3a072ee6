/*
 * Declares the two registration data operations, requesting a verification code for a phone and
 * submitting the new account, both reporting asynchronously through a ValueCallBack.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.register.model;

import com.ixnebex.lyc.jufeng.game.mvp.IMvpBaseModel;
import com.ixnebex.lyc.jufeng.game.mvp.ValueCallBack;

public interface IRegisterModel extends IMvpBaseModel {
    void sendCode(String phone, ValueCallBack<String> valueCallBack);

    void register(String userName, String password, String phone, String code, ValueCallBack<String> valueCallBack);

}
