/*
 * Implements the login model with RxJava: each network method builds an Observable that calls
 * encryptionPost on MainViewAvtivity.getmJs() on an io thread, checks the JSON reply, and delivers
 * success or a failure message to the caller's ValueCallBack on the Android main thread. Server
 * rejections are raised as BaseException so their text reaches onFail unchanged, while any other
 * error is replaced by a fixed fallback text. Both login methods also load the trader's user info
 * before reporting success. Each subscription is kept in mDisposables, which disposables() hands
 * out. The remembered name and password pass through AESUtils and are stored under fixed keys via
 * the router's data_local_push and data_local_pull routes.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.login.model;

import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.TraderUserInfo;
import com.ixnebex.lyc.jufeng.game.mvp.BaseException;
import com.ixnebex.lyc.jufeng.game.mvp.ValueCallBack;
import com.ixnebex.lyc.jufeng.game.utils.AESUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class LoginModel implements ILoginModel {
    // this screen's own subscriptions: closing it leaves the next screen's requests running
    private final List<Disposable> mDisposables = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so whoever clears or disposes it acts directly on this
     * model's subscriptions.
     */
    @Override
    public List<Disposable> disposables() {
        return mDisposables;
    }


    /**
     * onSuccess always receives null here; success means the server accepted the credentials and
     * TraderUserInfo.loadUserInfo() returned true.
     */
    @Override
    public void loginForPwd(final String userName, final String pwd, final ValueCallBack<String> loginListener) {
        Disposable subscribe = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Both values are URL-encoded as UTF-8 so an & or = inside them cannot split the
                // form body; for example a password a&b is sent as a%26b.
                String decrypt = MainViewAvtivity.getmJs().encryptionPost(
                        "Trader",
                        "login",
                        "trader_name=" + URLEncoder.encode(userName, "UTF-8")
                                + "&password=" + URLEncoder.encode(pwd, "UTF-8")
                );
                // Emits the reply once; if encryptionPost or the encoding throws, RxJava routes
                // that to the error consumer as a non-BaseException, which gives the generic
                // failure text.
                emitter.onNext(decrypt);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                        JSONObject jo = new JSONObject(data);
                        // Code 1002 is tested first and becomes a message of 1002| followed by the
                        // reply's data field; LoginPresenter looks for that prefix to open the
                        // verification screen with the rest as id.
                        if(jo.getInt("code")==1002)
                            throw new BaseException("1002|" + jo.getString("data"));
                        else if (jo.getInt("code")!=0||!jo.getBoolean("data")) {
                            throw new BaseException(jo.getString("msg"));
                        } else {
                            // After the server accepts the login, the user info must load too; if
                            // loadUserInfo returns false, logout() runs before the fixed
                            // info-failure message is raised.
                            if (!TraderUserInfo.loadUserInfo()) {
                                TraderUserInfo.logout();
                                throw new BaseException("获取用户信息失败");
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   loginListener.onSuccess(null);
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // BaseException text comes from the server or from the checks
                                // above and is passed on as-is; network, JSON and other errors
                                // collapse into one fixed login-failure message.
                                if (throwable instanceof BaseException)
                                    loginListener.onFail(throwable.getMessage());
                                else
                                    loginListener.onFail("登录失败");
                            }
                        });
        // Added after subscribe has returned, so the request may already be in flight by the time
        // it is tracked.
        mDisposables.add(subscribe);
    }

    /**
     * Unlike the login methods, the reply is checked in the success consumer on the main thread,
     * with no doOnNext step and no user-info load.
     */
    @Override
    public void sendCode(final String phone, final ValueCallBack<String> sendCallBack) {
        Disposable subscribe = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String data = MainViewAvtivity.getmJs().encryptionPost(
                        "Trader",
                        "loginSendCode",
                        "mobile=" + phone
                );
                emitter.onNext(data);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String data) throws Exception {
                                   JSONObject jo = new JSONObject(data);
                                   // An exception thrown inside this onNext consumer is caught by
                                   // RxJava and passed to the error consumer below, so a rejected
                                   // send ends in onFail with the server's msg; success passes a
                                   // fixed text.
                                   if (jo.getInt("code")!=0||!jo.getBoolean("data"))
                                       throw new BaseException(jo.getString("msg"));
                                   else
                                       sendCallBack.onSuccess("发送成功");
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (throwable instanceof BaseException)
                                    sendCallBack.onFail(throwable.getMessage());
                                else
                                    sendCallBack.onFail("发送失败");
                            }
                        });
        mDisposables.add(subscribe);
    }

    /**
     * Follows the same steps as loginForPwd, posting mobile and code to loginByCode; onSuccess
     * again receives null.
     */
    @Override
    public void loginForCode(final String phone, final String key, final ValueCallBack<String> loginListener) {
        Disposable subscribe = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String decrypt = MainViewAvtivity.getmJs().encryptionPost(
                        "Trader",
                        "loginByCode",
                        "mobile=" + phone
                                + "&code=" + key
                );
                emitter.onNext(decrypt);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                        JSONObject jo = new JSONObject(data);
                        // Same 1002 tagging as password login, so LoginPresenter routes both modes
                        // to verification the same way.
                        if(jo.getInt("code")==1002)
                            throw new BaseException("1002|" + jo.getString("data"));
                        else if (jo.getInt("code")!=0||!jo.getBoolean("data")) {
                            throw new BaseException(jo.getString("msg"));
                        } else {
                            if (!TraderUserInfo.loadUserInfo()) {
                                TraderUserInfo.logout();
                                throw new BaseException("获取用户信息失败");
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   loginListener.onSuccess(null);
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (throwable instanceof BaseException)
                                    loginListener.onFail(throwable.getMessage());
                                else
                                    loginListener.onFail("登录失败");
                            }
                        });
        mDisposables.add(subscribe);
    }

    //密码与账号本地存取

    @Override
    public void rememberUserNmae(String data) {
        // Stores the encrypted value under userName_Deal; rememberPassword uses password_Deal, and
        // LoginPresenter writes an empty string there to forget a password.
        RouterList.get()
                .value("data_local_push")
                .open("userName_Deal", AESUtils.encrypt(data));
    }

    @Override
    public void rememberPassword(String data) {
        RouterList.get()
                .value("data_local_push")
                .open("password_Deal", AESUtils.encrypt(data));
    }

    @Override
    public String recoverUserNmae() {
        // Passes an empty default to callBack for a key never written; LoginPresenter.recoverData
        // calls isEmpty on the decrypted result, so this method must not return null.
        String stringData = RouterList.get()
                .value("data_local_pull")
                .callBack(String.class, "", "userName_Deal");
        return AESUtils.decrypt(stringData);
    }

    @Override
    public String recoverPassword() {
        String stringData = RouterList.get()
                .value("data_local_pull")
                .callBack(String.class, "", "password_Deal");
        return AESUtils.decrypt(stringData);
    }


}
