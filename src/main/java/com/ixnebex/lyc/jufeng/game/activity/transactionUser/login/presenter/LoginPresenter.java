/*
 * Mediates between the ILoginView screen and LoginModel: it reads the form through the view's
 * getters, checks required fields, calls the model, and turns callbacks into view updates. The
 * mode from getNowModel decides whether login uses name and password or phone and code. A
 * successful password login remembers the user name and either the password or an empty string,
 * depending on the remember checkbox. Sending a code starts a countdown on the base class's
 * mHandler, guarded by isCanSend so repeat taps do nothing until it ends.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.login.presenter;

import android.text.InputType;

import com.ixnebex.lyc.jufeng.game.activity.transactionUser.login.model.ILoginModel;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.login.model.LoginModel;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.login.view.ILoginView;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.mvp.MvpBasePresenter;
import com.ixnebex.lyc.jufeng.game.mvp.ValueCallBack;

public class LoginPresenter extends MvpBasePresenter<ILoginView> implements ILoginPresenter {

    private ILoginView view;
    private ILoginModel model;

    /**
     * False from the moment a code send starts until the countdown reaches zero; a failed send
     * does not reset it early.
     */
    private boolean isCanSend = true;

    public LoginPresenter(ILoginView iLoginView) {
        this.view = iLoginView;
        this.model = new LoginModel();
        // Hands the same model to the base class through super.model, while this class keeps its
        // own ILoginModel-typed reference for the login calls.
        super.model = model;
    }

    @Override
    public void login() {
        // A mode other than PASSWORD_MODEL or PHONE_MODEL falls through both branches and nothing
        // happens.
        if (view.getNowModel() == ILoginView.PASSWORD_MODEL) {
            if (view.getUserName().isEmpty()) {  // 账号为空
                view.loginFailed("请输入帐号");
            } else if (view.getPassword().isEmpty()) { // 密码为空
                view.loginFailed("请输入密码");
            } else {    // 执行登录
                model.loginForPwd(view.getUserName(),
                        view.getPassword(), new ValueCallBack<String>() {
                            @Override
                            public void onSuccess(String data) {
                                view.loginSucceed();

                                // Saved on every successful password login, replacing any earlier
                                // name.
                                model.rememberUserNmae(view.getUserName());

                                // Writing an empty string when the box is unchecked overwrites a
                                // previously saved password, so recoverData will not restore it
                                // next time.
                                if (view.isRememberPass())
                                    model.rememberPassword(view.getPassword());
                                else
                                    model.rememberPassword("");
                            }

                            @Override
                            public void onFail(String error) {
                                // For example an error of 1002|42 opens the verification screen
                                // with id 42 and then shows the fixed not-verified message; other
                                // errors are shown as they are.
                                if(error.startsWith("1002|")) {
                                    view.toVerified(error.replace("1002|", ""));
                                    view.loginFailed("该帐号没有实名验证");
                                }else {
                                    view.loginFailed(error);
                                }
                            }
                        });
            }
        } else if (view.getNowModel() == ILoginView.PHONE_MODEL) {
            if (view.getPhone().isEmpty()) {  // 手机号为空
                view.loginFailed("请输入手机号");
            } else if (view.getCode().isEmpty()) { // 验证码为空
                view.loginFailed("请输入验证码");
            } else {    // 执行登录
                model.loginForCode(
                        view.getPhone(),
                        view.getCode(),
                        new ValueCallBack<String>() {
                            @Override
                            public void onSuccess(String data) {
                                // Code login remembers nothing, unlike the password path.
                                view.loginSucceed();
                            }

                            @Override
                            public void onFail(String error) {
                                if(error.startsWith("1002|")) {
                                    view.toVerified(error.replace("1002|", ""));
                                    view.loginFailed("该帐号没有实名验证");
                                }else {
                                    view.loginFailed(error);
                                }
                            }
                        }
                );
            }


        }
    }

    @Override
    public void recoverData() {
        String userNmae = model.recoverUserNmae();
        // Empty values leave the fields untouched; a restored password also ticks the remember box
        // and blocks showing it in LoginActivity.
        if (!userNmae.isEmpty())
            view.recoverUserName(userNmae);

        String password = model.recoverPassword();
        if (!password.isEmpty())
            view.recoverPassword(password);
    }

    @Override
    public void transitionState() {
        if (view.getNowModel() == ILoginView.PASSWORD_MODEL) {
            //使用手机号登陆
            view.transitionPhone();

        } else if (view.getNowModel() == ILoginView.PHONE_MODEL) {
            //使用账号密码登陆
            view.transitionPassword();
        }
    }


    @Override
    public void sendCode() {
        // While a countdown runs, taps are ignored with no message; the empty-phone check happens
        // only when sending is allowed.
        if (isCanSend)
            if (view.getPhone().isEmpty()) // 手机号为空
                view.showToast("请输入手机号");
            else { // 发送验证码并开始倒计时

                // Cleared before the request is made, so a second tap during the network call
                // cannot start another countdown.
                isCanSend = false;
                mHandler.post(new Run() {
                    // index is decremented before it is shown, so the first tick displays 59s and
                    // the 60th run, about 59 seconds later, restores the button text.
                    int index = 60;

                    @Override
                    public void exe() {
                        index--;
                        if (index == 0) {
                            isCanSend = true;
                            view.setCountdown("获取验证码");
                        } else {
                            view.setCountdown(index + "s");
                            // Reposts this same Run instance, so index carries over from tick to
                            // tick.
                            mHandler.postDelayed(this, 1000);
                        }
                    }
                });

                // The countdown has already started whether or not this send succeeds; the
                // callback only shows the result as a toast.
                model.sendCode(
                        view.getPhone(),
                        new ValueCallBack<String>() {
                            @Override
                            public void onSuccess(String data) {
                                view.showToast(data);
                            }

                            @Override
                            public void onFail(String error) {
                                view.showToast(error);
                            }
                        }
                );
            }
    }


    @Override
    public void switchPassword(int inputType) {
        // Only the exact masked-text type counts as hidden: a masked field is shown, any other
        // input type is hidden, so each tap toggles.
        if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD))
            view.showPassword();
        else
            view.hidePassword();
    }
}
