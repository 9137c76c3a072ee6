/*
 * Carries out the account screens' server and local actions: uploading a new avatar, refreshing
 * trader info, logging out and switching fingerprint login. Both network calls run on the RxJava
 * io scheduler and report on the Android main thread, so their callbacks may touch views, and each
 * subscription is kept in mDisposables. Fingerprint state goes to the router under the Fingerprint
 * key, as the encrypted user id when on and an encrypted "no" when off.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.myAccount.model;

import com.ixnebex.jufeng.base.data.ServerUrl;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.tools.Fhttp;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.TraderUserInfo;
import com.ixnebex.lyc.jufeng.game.mvp.BaseException;
import com.ixnebex.lyc.jufeng.game.mvp.ValueCallBack;
import com.ixnebex.lyc.jufeng.game.utils.AESUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.json.JSONObject;

public class AccountModel implements IAccountModel {
    @Override
    public void uploadImage(final File file, final ValueCallBack<String> valueCallBack) {
        Disposable disposable = Observable.create(emitter -> {
            String result = Fhttp.POSTFile(ServerUrl.of("https://t.api.example/appclient/entrance.php?c=Trader&a=uploadIcon&token=") + TraderUserInfo.getToken(), file);
            emitter.onNext(result);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    JSONObject jo = new JSONObject(result.toString());
                    // Any nonzero code counts as failure. Throwing inside this consumer is caught
                    // by RxJava's lambda observer and routed to the error consumer below, so the
                    // server's msg reaches onFail.
                    if (jo.getInt("code") != 0)
                        throw new BaseException(jo.getString("msg"));
                    valueCallBack.onSuccess("上传成功");
                }, throwable -> {
                    // Only BaseException carries a server message; JSON parsing or I/O errors fall
                    // to the generic network-failure text.
                    if (throwable instanceof BaseException)
                        valueCallBack.onFail(throwable.getMessage());
                    else
                        valueCallBack.onFail("网络请求失败");
                });
        mDisposables.add(disposable);
    }

    @Override
    public void logout() {
        TraderUserInfo.logout();
    }

    @Override
    public void startFingerprint() {
        RouterList.get().value("data_local_push").open("Fingerprint", AESUtils.encrypt(MainViewAvtivity.mUserInfo.getUserid()));
    }

    @Override
    public void stopFingerprint() {
        RouterList.get().value("data_local_push").open("Fingerprint", AESUtils.encrypt("no"));
    }

    @Override
    public void upTraderUserInfo(ValueCallBack<String> valueCallBack) {
        Disposable disposable = Observable.create(emitter -> {
            // Runs the refresh on the io thread; if it throws, the caller gets onFail, otherwise
            // onSuccess, both with an empty string that the presenter ignores.
            MainViewAvtivity.getmJs().UpTraderUserInfo();
            emitter.onNext("");
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> valueCallBack.onSuccess(""), throwable -> valueCallBack.onFail(""));
        mDisposables.add(disposable);
    }
}
