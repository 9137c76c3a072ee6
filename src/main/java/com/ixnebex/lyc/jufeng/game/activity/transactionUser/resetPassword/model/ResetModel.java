/*
 * Sends the reset-password requests on a background thread and reports each result to the caller's
 * ValueCallBack on the Android main thread. Every server method follows the same pattern. It sends
 * an encrypted POST through MainViewAvtivity.getmJs() to a Trader action on the io scheduler, then
 * parses the JSON reply on the main thread. A call succeeds only when code is 0 and data is true,
 * and every error is turned into a failure message. Each subscription is added to mDisposables.
 * The login-password update only touches local storage reached through RouterList, and the phone
 * number comes from the TraderUserInfo singleton.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.model;

import android.text.TextUtils;

import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.TraderUserInfo;
import com.ixnebex.lyc.jufeng.game.mvp.BaseException;
import com.ixnebex.lyc.jufeng.game.mvp.ValueCallBack;
import com.ixnebex.lyc.jufeng.game.utils.AESUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

import java.net.URLEncoder;

public class ResetModel implements IResetModel {

    @Override
    public void submitResetPassword(String id, String password, ValueCallBack<String> callBack) {
        // The POST runs inside create on Schedulers.io(), so the network call stays off the UI
        // thread. observeOn then moves reply handling to the main thread, where the callbacks
        // reach the view.
        Disposable disposable = Observable
                .create(emitter -> {
                    // Only the password is URL-encoded as UTF-8, so an & or = inside it cannot
                    // split the form body; the trader id is inserted as given.
                    String data = MainViewAvtivity.getmJs()
                            .encryptionPost(
                                    "Trader",
                                    "resetPasswordAction",
                                    String.format("trader_id=%s&password=%s", id, URLEncoder.encode(password, "UTF-8")));
                    emitter.onNext(data);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    // A malformed reply makes the JSONObject constructor or getInt throw a
                    // JSONException, which reaches the error consumer and is reported as a generic
                    // network failure.
                    JSONObject jsonObject = new JSONObject(json.toString());
                    // Success needs both a zero code and a true data flag. A zero code with data
                    // false still counts as a failure and reports the server's msg.
                    if (jsonObject.getInt("code") == 0 && jsonObject.getBoolean("data")) {
                        callBack.onSuccess("");
                    } else {
                        // Throwing here does not crash the app: RxJava's lambda observer catches
                        // an exception thrown in the onNext consumer, disposes the stream and
                        // passes the exception to the error consumer below.
                        throw new BaseException(jsonObject.getString("msg"));
                    }
                }, throwable -> {
                    // Only a BaseException carries a server message meant for the user. Any other
                    // throwable, such as an IO, encryption or JSON error, becomes the fixed
                    // network-failure text.
                    if (throwable instanceof BaseException) {
                        callBack.onFail(throwable.getMessage());
                    } else {
                        callBack.onFail("网络请求失败");
                    }
                });
        // Registers this subscription in mDisposables along with the model's other Rx
        // subscriptions.
        mDisposables.add(disposable);
    }

    @Override
    public void submitResetLoginPassword(String oldPass, String newPass, ValueCallBack<String> callBack) {
        Disposable disposable = Observable
                .create(emitter -> {
                    // Calls the editTwoPass action with the logged-in trader's id from
                    // TraderUserInfo, the old password and the new password sent as two_pass_new.
                    // Neither password is URL-encoded here.
                    String data = MainViewAvtivity.getmJs()
                            .encryptionPost(
                                    "Trader",
                                    "editTwoPass",
                                    String.format("trader_id=%s&old_pass=%s&two_pass_new=%s",
                                            TraderUserInfo.getInstance().getId(), oldPass, newPass));
                    emitter.onNext(data);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    JSONObject jsonObject = new JSONObject(json.toString());
                    if (jsonObject.getInt("code") == 0 && jsonObject.getBoolean("data")) {
                        // Returns the new password to the caller on success, whereas
                        // submitResetPassword returns an empty string.
                        callBack.onSuccess(newPass);
                    } else {
                        throw new BaseException(jsonObject.getString("msg"));
                    }
                }, throwable -> {
                    if (throwable instanceof BaseException) {
                        callBack.onFail(throwable.getMessage());
                    } else {
                        callBack.onFail("网络请求失败");
                    }
                });
        mDisposables.add(disposable);

    }

    @Override
    public void submitResetPayPassword(String code, String password,ValueCallBack<String> callBack) {
        Disposable disposable = Observable
                .create(emitter -> {
                    // Uses the same editTwoPass action, but authorises it with the SMS code
                    // instead of an old password and sends no trader_id field.
                    String data = MainViewAvtivity.getmJs()
                            .encryptionPost(
                                    "Trader",
                                    "editTwoPass",
                                    String.format("two_pass_new=%s&code=%s", password, code));
                    emitter.onNext(data);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {

                    JSONObject jsonObject = new JSONObject(json.toString());
                    if (jsonObject.getInt("code") == 0 && jsonObject.getBoolean("data")) {
                        callBack.onSuccess(null);
                    } else {
                        throw new BaseException(jsonObject.getString("msg"));
                    }
                }, throwable -> {
                    if (throwable instanceof BaseException) {
                        callBack.onFail(throwable.getMessage());
                    } else {
                        callBack.onFail("网络请求失败");
                    }
                });
        mDisposables.add(disposable);
    }

    @Override
    public void upLoginPassword(String pass) {
        // Reads the stored password_Deal value through the data_local_pull route, falling back to
        // an empty string.
        String pwd = RouterList.get().value("data_local_pull")
                .callBack(String.class,"","password_Deal");
        //解密
        pwd = AESUtils.decrypt(pwd);
        // Only replaces a password that is already remembered. If the decrypted value is empty,
        // nothing is written, so this method never begins storing a password that was not stored
        // before.
        if (!TextUtils.isEmpty(pwd)) {
            //这个是加密的密码
            pwd = AESUtils.encrypt(pass);
            RouterList.get().value("data_local_push").open("password_Deal", pwd);
        }
    }

    @Override
    public String getPhone() {
        return TraderUserInfo.getInstance().getMobile();
    }

    @Override
    public void sendCode(String phone, ValueCallBack<String> callBack) {
        Disposable disposable = Observable
                .create(emitter -> {
                    // The request body is an empty string, and the phone argument is not included
                    // in it.
                    String data = MainViewAvtivity.getmJs()
                            .encryptionPost(
                                    "Trader",
                                    "editTwoPassSendCode","");
                    emitter.onNext(data);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {

                    JSONObject jsonObject = new JSONObject(json.toString());
                    if (jsonObject.getInt("code") == 0 && jsonObject.getBoolean("data")) {
                        callBack.onSuccess(null);
                    } else {
                        throw new BaseException(jsonObject.getString("msg"));
                    }
                }, throwable -> {
                    if (throwable instanceof BaseException) {
                        callBack.onFail(throwable.getMessage());
                    } else {
                        callBack.onFail("网络请求失败");
                    }
                });
        mDisposables.add(disposable);
    }
}
