/*
 * Runs the three server calls of password recovery: look up an account's bound phone by user name,
 * send a reset code, and verify that code. Each is an RxJava chain that does the encrypted post on
 * the io scheduler and parses the JSON reply on the main thread. getPhone stores the account id
 * returned by the server in the shared field id, and both sendCode and submit send that id, so a
 * lookup must succeed before either is useful. A reply with a nonzero code becomes a BaseException
 * whose message reaches the callback; any other error gets a fixed message. Each subscription is
 * added to mDisposables.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.forgetPassword.model;

import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.forgetPassword.view.IForgetView;
import com.ixnebex.lyc.jufeng.game.mvp.BaseException;
import com.ixnebex.lyc.jufeng.game.mvp.MvpBasePresenter;
import com.ixnebex.lyc.jufeng.game.mvp.ValueCallBack;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class ForgetModel extends MvpBasePresenter<IForgetView> implements IForgetModel {

    /**
     * Account id from the last successful getPhone; empty until then and after clearID. sendCode
     * and submit put it in their requests as trader_id.
     */
    private String id = "";

    // 获取手机号
    @Override
    public void getPhone(String userName, ValueCallBack<String> callBack) {

        Disposable subscirbe = Observable.create((ObservableOnSubscribe<String>) e -> {

            // Runs on the io thread because of subscribeOn; the reply string is passed on to the
            // consumer on the main thread.
            String s = MainViewAvtivity.getmJs().encryptionPost("Trader", "getTraderByName",
                    "trader_name=" + userName);

            e.onNext(s);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    JSONObject data = new JSONObject(json);

                    // Throwing inside the success consumer makes RxJava hand the exception to the
                    // error consumer below, so a server rejection reaches callBack.onFail with the
                    // server's msg text.
                    if (data.getInt("code") != 0) {
                        throw new BaseException(data.getString("msg"));
                    }

                    String phone = data.getJSONObject("data").getString("mobile");

                    // Saved before onSuccess so that a sendCode started from that callback, as
                    // sendCodeForUserName does, already sends this id.
                    id = data.getJSONObject("data").getString("id");

                    callBack.onSuccess(phone);
                }, throwable -> {
                    // Only server rejections keep their own text; JSON parse errors or failures
                    // inside the post get the fixed message.
                    if (throwable instanceof BaseException) {
                        callBack.onFail(throwable.getMessage());
                    } else {
                        callBack.onFail("手机号获取失败");
                    }
                });

        mDisposables.add(subscirbe);
    }

    // 发送验证码
    @Override
    public void sendCode(String phone, ValueCallBack<String> callBack) {
        Disposable subscirbe = Observable.create((ObservableOnSubscribe<String>) e -> {

            // The request is keyed by the id saved by the last successful getPhone.
            String s = MainViewAvtivity.getmJs().encryptionPost("Trader", "resetPasswordSendCode",
                    "trader_id=" + id);

            e.onNext(s);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    JSONObject data = new JSONObject(json);

                    // Success needs both code 0 and a true boolean in data; a missing or
                    // non-boolean data field throws a JSONException and ends in the fixed message.
                    if (data.getInt("code") != 0 || !data.getBoolean("data")) {
                        throw new BaseException(data.getString("msg"));
                    }

                    callBack.onSuccess(null);
                }, throwable -> {
                    if (throwable instanceof BaseException) {
                        callBack.onFail(throwable.getMessage());
                    } else {
                        callBack.onFail("手机号获取失败");
                    }
                });

        mDisposables.add(subscirbe);
    }

    // 通过userName 获取手机号，并且发送验证码
    @Override
    public void sendCodeForUserName(String userName, ValueCallBack<String> getPhoneCallBack,
                                    ValueCallBack<String> sendCodeCallBack) {
        // The code is sent only from inside the lookup's success callback; if the lookup fails,
        // nothing is sent and only getPhoneCallBack is told.
        getPhone(userName, new ValueCallBack<String>() {

            @Override
            public void onSuccess(String phone) {
                getPhoneCallBack.onSuccess(phone);
                ForgetModel.this.sendCode(phone, sendCodeCallBack);
            }

            @Override
            public void onFail(String code) {
                getPhoneCallBack.onFail(code);
            }
        });
    }

    // 提交验证码
    @Override
    public void submit(String code, ValueCallBack<String> callBack) {
        Disposable subscirbe = Observable.create((ObservableOnSubscribe<String>) e -> {

            // Sends the stored id together with the code exactly as the user typed it.
            String s = MainViewAvtivity.getmJs().encryptionPost("Trader", "resetPasswordVerifyCode",
                    "trader_id=" + id + "&code=" + code);

            e.onNext(s);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    JSONObject data = new JSONObject(json);

                    if (data.getInt("code") != 0 || !data.getBoolean("data")) {
                        throw new BaseException(data.getString("msg"));
                    }

                    // On success the caller receives the account id, which the presenter hands to
                    // the view to open the next screen.
                    callBack.onSuccess(id);
                }, throwable -> {
                    if (throwable instanceof BaseException) {
                        callBack.onFail(throwable.getMessage());
                    } else {
                        callBack.onFail("网络连接失败");
                    }
                });

        mDisposables.add(subscirbe);
    }

    @Override
    public void clearID() {
        // Resetting the id keeps later sendCode or submit calls from using the previously
        // looked-up account.
        this.id = "";
    }
}
