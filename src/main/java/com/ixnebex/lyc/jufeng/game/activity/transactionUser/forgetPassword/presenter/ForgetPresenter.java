/*
 * Drives the forgot-password screen by validating fields read from IForgetView, calling
 * IForgetModel, and turning results into view updates. The phone field caches the number from the
 * last lookup: when it is empty, sending a code first looks the phone up by user name, otherwise
 * the code is sent directly. isCanSend and the countdownRun posted on mHandler allow one send per
 * countdown, and a failed lookup cancels the countdown early. getPhoneCallBack serves lookups
 * started both by user-name edits and by the send button.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.forgetPassword.presenter;

import android.text.TextUtils;

import com.ixnebex.lyc.jufeng.game.activity.transactionUser.forgetPassword.model.ForgetModel;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.forgetPassword.model.IForgetModel;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.forgetPassword.view.IForgetView;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.mvp.MvpBasePresenter;
import com.ixnebex.lyc.jufeng.game.mvp.ValueCallBack;

import io.reactivex.disposables.Disposable;

public class ForgetPresenter extends MvpBasePresenter<IForgetView> implements IForgetPresenter {
    private IForgetView view;
    private IForgetModel model;
    private ValueCallBack<String> getPhoneCallBack;
    private ValueCallBack<String> sendCodeCallBack;

    /**
     * Full, unmasked number from the last successful lookup; empty means no lookup has succeeded
     * for the current name.
     */
    private String phone = "";

    /**
     * False while a countdown runs, and sendCode returns at once then.
     */
    private boolean isCanSend = true;

    private Run countdownRun;

    public ForgetPresenter(IForgetView view) {
        this.view = view;
        model = new ForgetModel();

        getPhoneCallBack = new ValueCallBack<String>() {
            @Override
            public void onSuccess(String phone) {
                ForgetPresenter.this.phone = phone;
                String lastPhone = phone;
                // Numbers longer than ten characters keep only the first three and last four, e.g.
                // 12345678901 becomes 123****8901; shorter ones are shown unmasked.
                if (phone.length() > 10) {
                    lastPhone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
                }
                view.setPhone(lastPhone);
            }

            @Override
            public void onFail(String error) {
                // Clearing both the cached phone and the model's id makes the next sendCode look
                // the account up again.
                ForgetPresenter.this.phone = "";
                model.clearID();
                ForgetPresenter.this.view.setPhone("***********");
                ForgetPresenter.this.view.showUserNameToast("*" + error);
            }
        };
        sendCodeCallBack = new ValueCallBack<String>() {
            @Override
            public void onSuccess(String nil) {
                view.showToast("发送成功");
            }

            @Override
            public void onFail(String error) {
                view.showCodeToast("*" + error);
            }
        };
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    // 获取手机号
    @Override
    public void getPhone() {
        // Clears any earlier user-name error before validating.
        view.showUserNameToast("");
        if (view.getUserName().isEmpty()) {
            view.showUserNameToast("*请输入用户名");
            return;
        }
        model.getPhone(view.getUserName(), getPhoneCallBack);
    }

    // 提交
    @Override
    public void submit() {
        view.showUserNameToast("");
        view.showCodeToast("");
        if (view.getUserName().isEmpty()) {
            view.showUserNameToast("*请输入用户名");
            return;
        } else if (view.getCode().isEmpty()) {
            view.showCodeToast("*请输入验证码");
            return;
        }

        // The model sends the id from the last lookup, so submitting works only after a lookup for
        // this name has succeeded.
        model.submit(view.getCode(), new ValueCallBack<String>() {
            @Override
            public void onSuccess(String id) {
                view.next(id);
            }

            @Override
            public void onFail(String error) {
                view.showCodeToast("*" + error);
            }
        });
    }

    // 发送验证码
    @Override
    public void sendCode() {
        view.showUserNameToast("");
        view.showCodeToast("");

        if (!isCanSend) {
            return;
        }

        if (view.getUserName().isEmpty()) {
            view.showUserNameToast("*请输入用户名");
            return;
        }

        // 还没有手机号时先通过用户名获取，否则直接发送验证码
        if (TextUtils.isEmpty(phone)) {
            // Wraps getPhoneCallBack so that a failed lookup also stops the countdown started
            // below and restores the button.
            model.sendCodeForUserName(view.getUserName(), new ValueCallBack<String>() {
                @Override
                public void onSuccess(String phone) {
                    getPhoneCallBack.onSuccess(phone);
                }

                @Override
                public void onFail(String error) {
                    // The failure arrives later on the main thread, after countdownRun has been
                    // assigned below, so the pending tick can be removed.
                    mHandler.removeCallbacks(countdownRun);
                    isCanSend = true;
                    view.setCountdown("获取验证码");
                    getPhoneCallBack.onFail(error);
                }
            }, sendCodeCallBack);
        } else {
            model.sendCode(phone, sendCodeCallBack);
        }

        // Set right after the request starts, whatever its outcome, so taps during the request and
        // the countdown are ignored.
        isCanSend = false;
        // Index starts at 60 and is decremented before display, so the button shows 59s down to
        // 1s, one tick per second, and is enabled again on the tick that reaches 0, about 59
        // seconds after the tap.
        mHandler.post(countdownRun = new Run() {
            int index = 60;

            @Override
            public void exe() {
                index--;
                if (index == 0) {
                    isCanSend = true;
                    view.setCountdown("获取验证码");
                } else {
                    view.setCountdown(index + "s");
                    mHandler.postDelayed(this, 1000);
                }
            }
        });
    }

    @Override
    public void addDisposables(Disposable disposable) {
        // Adds the view's subscription to the static mDisposables reached through IForgetModel.
        IForgetModel.mDisposables.add(disposable);
    }
}
