/*
 * Contract for the reset-phone data layer: read the stored phone, request codes for the old and
 * new numbers, submit the change, and store the new number locally.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPhone.model;

import com.ixnebex.lyc.jufeng.game.mvp.IMvpBaseModel;
import com.ixnebex.lyc.jufeng.game.mvp.ValueCallBack;

public interface IResetPhoneModel extends IMvpBaseModel {
    void getOldPhone(ValueCallBack<String> callBack);

    void sendOldCode(String phone,ValueCallBack<String> callBack);

    void sendNewCode(String phone,ValueCallBack<String> callBack);

    void submit(String oldPhone, String oldCode, String newPhone, String newCode,ValueCallBack<String> callBack);

    void upPhone(String phone);
}
