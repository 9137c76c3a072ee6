/*
 * Runs the two registration requests off the main thread with RxJava and turns the server's JSON
 * replies into ValueCallBack results on the main thread. Each call builds an Observable that posts
 * through encryptionPost on the io scheduler and parses the reply on the UI thread. It stores the
 * resulting Disposable in mDisposables, which disposables() exposes. A reply with code 0 counts as
 * success. Any other reply becomes a BaseException whose message reaches onFail, and any other
 * error, such as a network or JSON failure, reaches onFail as one fixed generic message.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.register.model;

import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.mvp.BaseException;
import com.ixnebex.lyc.jufeng.game.mvp.ValueCallBack;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RegisterModel implements IRegisterModel {
    // this screen's own subscriptions: closing it leaves the next screen's requests running
    private final List<Disposable> mDisposables = new ArrayList<>();

    @Override
    public List<Disposable> disposables() {
        return mDisposables;
    }
    @Override
    public void sendCode(final String phone, final ValueCallBack<String> valueCallBack) {
        Disposable disposable = Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // This runs on an io thread because of subscribeOn, and the returned string is parsed
            // as JSON in the subscriber below.
            String json = MainViewAvtivity.getmJs().encryptionPost("Trader", "registerSendCode",
                    "mobile=" + phone);
            emitter.onNext(json);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    // Success needs both code 0 and a true data flag. A missing key throws a
                    // JSONException, which lands in the generic-failure branch.
                    if (jsonObject.getInt("code") == 0 && jsonObject.getBoolean("data")) {
                        valueCallBack.onSuccess(null);
                    } else {
                        // Throwing inside the onNext consumer makes RxJava dispose the stream and
                        // route this exception to the error consumer below, which passes msg
                        // through unchanged.
                        throw new BaseException(jsonObject.getString("msg"));
                    }
                }, throwable -> {
                    if (throwable instanceof BaseException) {
                        valueCallBack.onFail(throwable.getMessage());
                    } else {
                        valueCallBack.onFail("网络请求失败");
                    }
                });

        mDisposables.add(disposable);
    }

    @Override
    public void register(final String userName, final String password, final String phone, final String code, final ValueCallBack<String> valueCallBack) {
        Disposable disposable = Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // The user name and password are URL-encoded in UTF-8, so an & or = typed in them
            // stays inside its own field of the form body.
            String json = MainViewAvtivity.getmJs().encryptionPost("Trader", "register", "trader_name=" + URLEncoder.encode(userName, "UTF-8") +
                    "&password=" + URLEncoder.encode(password, "UTF-8") + "&mobile=" + phone + "&code=" + code);
            emitter.onNext(json);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") == 0) {
                        // On success the new account's id is read from data.id and handed to
                        // onSuccess, and the presenter forwards it to the verification screen.
                        String id = jsonObject.getJSONObject("data").getString("id");
                        valueCallBack.onSuccess(id);
                    } else {
                        throw new BaseException(jsonObject.getString("msg"));
                    }
                }, throwable -> {
                    if (throwable instanceof BaseException) {
                        valueCallBack.onFail(throwable.getMessage());
                    } else {
                        valueCallBack.onFail("网络请求失败");
                    }
                });

        mDisposables.add(disposable);
    }

}
