/*
 * Carries out the phone-change requests and the local phone read and write. Each network method
 * builds a query string and passes it to encryptionPost on an io thread. It then parses the
 * returned JSON on the main thread and reports through the ValueCallBack, and each subscription is
 * added to mDisposables. Reading and updating the phone go straight to the shared TraderUserInfo
 * instance, with no network call.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPhone.model;

import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.TraderUserInfo;
import com.ixnebex.lyc.jufeng.game.mvp.BaseException;
import com.ixnebex.lyc.jufeng.game.mvp.ValueCallBack;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class ResetPhoneModel implements IResetPhoneModel {

    @Override
    public void getOldPhone(ValueCallBack<String> callBack) {
        //获取商家信息，从内存中拿
        TraderUserInfo traderUserInfo = TraderUserInfo.getInstance();
        callBack.onSuccess(traderUserInfo.getMobile());
    }

    @Override
    public void sendOldCode(String oldPhone, ValueCallBack<String> callBack) {
        //请求发送旧手机验证码
        Disposable disp = Observable.create((ObservableOnSubscribe<String>) subscriber -> {
            //输入加密处理部分
            String params = "";
            String post = MainViewAvtivity.getmJs().encryptionPost("Trader", "unbindPhoneSendCode", params);

            subscriber.onNext(post);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(str -> {
            //输出解密部分处理
            JSONObject jsonObject = new JSONObject(str);
            // Success needs both code 0 and data true; a missing or non-boolean field throws
            // JSONException, which ends up as the generic failure text.
            if (jsonObject.getInt("code") == 0 && jsonObject.getBoolean("data")) {
                callBack.onSuccess(null);
            } else {
                // Throwing inside the onNext consumer makes RxJava pass the exception to the error
                // consumer, so the server's msg reaches onFail.
                throw new BaseException(jsonObject.getString("msg"));
            }
        }, throwable -> {
            // Only BaseException carries a server message; parsing and request errors all map to
            // one fixed failure text.
            if (throwable instanceof BaseException) {
                callBack.onFail(throwable.getMessage());
            } else {
                callBack.onFail("网络请求失败");
            }
        });
        // Registered in mDisposables rather than dropped, so the subscription stays reachable for
        // disposal.
        mDisposables.add(disp);
    }

    @Override
    public void sendNewCode(String newPhone, ValueCallBack<String> callBack) {
        //请求发送新验证码
        Disposable disp = Observable.create((ObservableOnSubscribe<String>) subscriber -> {
            //输入加密处理部分
            String params = String.format("mobile=%s", newPhone);
            String post = MainViewAvtivity.getmJs().encryptionPost("Trader", "bindPhoneSendCode", params);

            subscriber.onNext(post);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(str -> {
            //输出解密部分处理
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.getInt("code") == 0 && jsonObject.getBoolean("data")) {
                callBack.onSuccess(null);
            } else {
                throw new BaseException(jsonObject.getString("msg"));
            }
        } , throwable -> {
            if (throwable instanceof BaseException) {
                callBack.onFail(throwable.getMessage());
            } else {
                callBack.onFail("网络请求失败");
            }
        });
        mDisposables.add(disp);
    }

    @Override
    public void submit(String oldPhone, String oldCode, String newPhone, String newCode, ValueCallBack<String> callBack) {
        //请求发送修改用户手机号
        Disposable disp = Observable.create((ObservableOnSubscribe<String>) subscriber -> {
            //输入加密处理部分
            String params = String.format("code_old=%s&mobile_new=%s&code_new=%s", oldCode, newPhone, newCode);
            String post = MainViewAvtivity.getmJs().encryptionPost("Trader", "editPhone", params);

            subscriber.onNext(post);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(str -> {
            //输出解密部分处理
            JSONObject json = new JSONObject(str);
            int code = json.getInt("code");
            if (code == 0 && json.getBoolean("data")) {
                // Hands newPhone back so the caller can store it with upPhone.
                callBack.onSuccess(newPhone);
            } else {
                // Codes 2 and 3 are prefixed onto the message, e.g. code 2 with msg "X" becomes
                // "2.X", so the presenter can pick the matching code field.
                if (code == 2 || code == 3) {
                    throw new BaseException(code + "." + json.getString("msg"));
                } else {
                    throw new BaseException(json.getString("msg"));
                }
            }
        }, throwable -> {
            if (throwable instanceof BaseException) {
                callBack.onFail(throwable.getMessage());
            } else {
                callBack.onFail("网络请求失败");
            }
        });
        mDisposables.add(disp);
    }

    @Override
    public void upPhone(String phone) {
        //更新商家手机号
        TraderUserInfo traderUserInfo = TraderUserInfo.getInstance();
        traderUserInfo.setMobile(phone);
    }
}
