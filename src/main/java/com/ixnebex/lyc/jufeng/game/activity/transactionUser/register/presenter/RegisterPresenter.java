/*
 * Validates the register form read from IRegisterView, drives the send-code countdown, and passes
 * requests to RegisterModel. It turns the model's callbacks into toasts, inline code errors or
 * navigation. The view supplies every input through getters each time an action runs, so no form
 * value is cached here. The only state of its own is isCanSend, shared between sendCode and its
 * countdown.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.register.presenter;

import com.ixnebex.lyc.jufeng.game.activity.transactionUser.register.model.IRegisterModel;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.register.model.RegisterModel;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.register.view.IRegisterView;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.mvp.MvpBasePresenter;
import com.ixnebex.lyc.jufeng.game.mvp.ValueCallBack;

public class RegisterPresenter extends MvpBasePresenter<IRegisterView> implements IRegisterPresenter {
    private IRegisterView view;
    private IRegisterModel model;
    /**
     * This flag is cleared when a code is requested and set again only when the countdown reaches
     * zero, so repeated taps during the countdown do nothing.
     */
    private boolean isCanSend = true;

    public RegisterPresenter(IRegisterView view) {
        this.view = view;
        model = new RegisterModel();
        // Hands the same model instance to the base presenter's model field as well.
        super.model = model;
    }


    @Override
    public void sendCode() {
        view.hideCodeToast();
        if (!isCanSend) {
            return;
        }
        if ("".equals(view.getPhone())) {
            view.showCodeToast("*请输入手机号");
            return;
        }
        // The countdown starts before the request and runs whatever the request's outcome, so a
        // failed send still blocks resending until the countdown ends.
        isCanSend = false;
        mHandler.post(new Run() {
            int index = 60;

            @Override
            public void exe() {
                // index starts at 60 and drops before it is displayed, so the first tick shows
                // 59s. Ticks repeat every 1000 ms, and about 59 seconds after the tap index hits
                // 0, which resets both the button text and isCanSend.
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

        model.sendCode(view.getPhone(), new ValueCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                view.showToast("发送成功");
            }

            @Override
            public void onFail(String error) {
                view.showCodeToast("*" + error);
            }
        });
    }

    @Override
    public void register() {
        view.hideCodeToast();
        String userName = view.getUserName();
        // The checks run in form order and stop at the first failure, so only one message shows at
        // a time. Lengths count chars, so a 5-character name fails and a 20-character one passes.
        if ("".equals(userName)) {
            view.showToast("请输入用户名");
            return;
        }
        if ((userName.length() < 6 || userName.length() > 20)) {
            view.showToast("用户名格式有误，仅支持字母和数字组合，6-20位");
            return;
        }
        String password = view.getPassword();
        if ("".equals(password)) {
            view.showToast("请输入交易户密码");
            return;
        }
        if ((password.length() < 6 || password.length() > 20)) {
            view.showToast("密码格式有误，密码长度6-20位");
            return;
        }
        if ("".equals(view.getPhone())) {
            view.showToast("请输入手机号");
            return;
        }
        if ("".equals(view.getCode())) {
            view.showCodeToast("*请输入验证码");
            return;
        }
        if (!view.isCheck()) {
            view.showToast("请同意用户协议");
            return;
        }
        model.register(view.getUserName(), view.getPassword(), view.getPhone(), view.getCode(), new ValueCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                view.showToast("注册成功");
                // Opens verification with the id returned by the model, then closes this screen.
                view.toVerified(result);
                view.finish();
            }

            @Override
            public void onFail(String error) {
                // Errors that mention the verification code go to the inline code message; all
                // other errors show as a toast.
                if (error.contains("验证码")) {
                    view.showCodeToast("*" + error);
                } else {
                    view.showToast(error);
                }
            }
        });
    }

    @Override
    public void switchPassword(int inputType) {
        // 129 equals the value hidePassword sets (0x81), so a hidden field is switched to shown
        // and any other input type is switched to hidden.
        if (inputType == 129) {
            view.showPassword();
        } else {
            view.hidePassword();
        }
    }
}
