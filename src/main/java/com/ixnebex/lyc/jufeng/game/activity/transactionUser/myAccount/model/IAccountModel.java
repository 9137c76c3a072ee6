/*
 * Contract for the account model that AccountPresenter calls; network results come back through
 * ValueCallBack as a message string, and the other methods return nothing.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.myAccount.model;

import com.ixnebex.lyc.jufeng.game.mvp.IMvpBaseModel;
import com.ixnebex.lyc.jufeng.game.mvp.ValueCallBack;

import java.io.File;

public interface IAccountModel extends IMvpBaseModel {
    void uploadImage(File file, ValueCallBack<String> valueCallBack);

    void upTraderUserInfo(ValueCallBack<String> valueCallBack);

    void logout();

    void startFingerprint();

    void stopFingerprint();
}
