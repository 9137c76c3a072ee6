/*
 * Actions the account screens send to their presenter. cropImage starts an external crop whose
 * result returns to the given activity under requestCode, and fingerprintSwitch takes the switch's
 * new checked state.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.myAccount.presenter;

import android.app.Activity;
import android.content.Intent;

import com.ixnebex.lyc.jufeng.game.activity.transactionUser.myAccount.view.IAccountView;
import com.ixnebex.lyc.jufeng.game.mvp.IMvpBasePresenter;

import java.io.File;

public interface IAccountPresenter extends IMvpBasePresenter<IAccountView> {
    void uploadImage(File file);

    void initView();

    /**
     * 裁剪图片方法实现
     */
    void cropImage(Activity activity, File file, Intent data, int width, int height, int requestCode);

    /**
     * 退出登录
     */
    void logout();

    void fingerprintSwitch(boolean isFingerprint);
}
