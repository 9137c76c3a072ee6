/*
 * Validates what the user typed on the reset screen, passes valid input to ResetModel, and turns
 * each result into field hints, toasts or closing the screen. Each submit checks the two
 * new-password entries in a fixed order (they match, they are not empty, they are 6 to 20
 * characters long) and calls the model only if all checks pass. The model's callbacks arrive on
 * the main thread. In the pay-password flow, the old-password field is reused for the verification
 * code. A 60-step countdown posted on mHandler controls the isCanSend flag, which blocks repeated
 * code requests.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.presenter;

import android.text.TextUtils;

import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.model.IResetModel;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.model.ResetModel;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.view.IResetView;
import com.ixnebex.lyc.jufeng.game.mvp.MvpBasePresenter;
import com.ixnebex.lyc.jufeng.game.mvp.ValueCallBack;

public class ResetPresenter extends MvpBasePresenter<IResetView> implements IResetPresenter {

    private IResetView view;
    private IResetModel model;
    /**
     * Stays false from the moment a code request starts until the countdown reaches zero, so taps
     * during the countdown do nothing.
     */
    private boolean isCanSend = true;

    public ResetPresenter(IResetView view) {
        this.view = view;
        // The model is always a new ResetModel; the constructor offers no way to pass in another
        // IResetModel.
        this.model = new ResetModel();
    }

    @Override
    public void submitResetPassword() {
        //获取两次输入的密码
        String password = view.getPassword();
        String password2 = view.getPassword2();
        // Only the first failing rule is shown. With two empty entries the match check passes and
        // the empty hint appears; with "abc" typed twice the length hint appears. getPassword must
        // not return null, because equals is called on its result.
        if (!password.equals(password2)) {
            view.showPassToast("*密码输入不一致，请重新输入");
        } else if (password.isEmpty()) {
            view.showPassToast("*请输入新密码");
        } else if (password.length() < 6 || password.length() > 20) {
            view.showPassToast("*密码格式有误，密码长度6-20位");
        } else {
            model.submitResetPassword(
                    view.getUserID(),
                    view.getPassword(),
                    new ValueCallBack<String>() {
                        @Override
                        public void onSuccess(String data) {
                            view.showToast("密码重置成功");
                            view.finish();
                        }

                        @Override
                        public void onFail(String msg) {
                            // Server messages appear in the new-password hint with the same *
                            // prefix as local validation errors.
                            view.showPassToast("*" + msg);
                        }
                    });
        }
    }

    @Override
    public void submitResetLoginPassword() {
        //清空所有提示
        view.showOldPassToast("");
        view.showPassToast("");
        //获取旧密码
        String oldPassword = view.getOldPassword();
        //判断不为空
        if (oldPassword.isEmpty()) {
            view.showOldPassToast("*请输入旧密码");
            return;
        }
        //获取两次输入的密码
        String password = view.getPassword();
        String password2 = view.getPassword2();
        if (!password.equals(password2)) {
            view.showPassToast("*密码输入不一致，请重新输入");
        } else if (password.isEmpty()) {
            view.showPassToast("*请输入新密码");
        } else if (password.length() < 6 || password.length() > 20) {
            //密码规则当前是 6到20
            view.showPassToast("*密码格式有误，密码长度6-20位");
        } else {
            //开始提交
            model.submitResetLoginPassword(
                    view.getOldPassword(),
                    view.getPassword(),
                    new ValueCallBack<String>() {
                        @Override
                        public void onSuccess(String data) {
                            view.showToast("重置密码成功");
                            // data is the new pay (two) password: the remembered login password
                            // (password_Deal) stays as it is.
                            view.finish();
                        }

                        @Override
                        public void onFail(String msg) {
                            // Only the exact server text 原密码错误 is routed to the old-password
                            // field, with local wording. Every other failure is shown under the
                            // new-password field.
                            if ("原密码错误".equals(msg)) {
                                view.showOldPassToast("*密码输入错误");
                            } else {
                                view.showPassToast("*" + msg);
                            }
                        }
                    });
        }
    }

    @Override
    public void submitResetPayPassword() {
        view.showOldPassToast("");
        view.showPassToast("");
        // The pay-password screen reuses the old-password field for the SMS code, so code errors
        // are shown through showOldPassToast.
        String code = view.getOldPassword();
        //判断不为空
        if (TextUtils.isEmpty(code)) {
            view.showOldPassToast("*请输入验证码");
            return;
        }
        //获取两次输入的密码
        String password = view.getPassword();
        String password2 = view.getPassword2();
        if (!password.equals(password2)) {
            view.showPassToast("*两次密码不一致");
        } else if (TextUtils.isEmpty(password)) {
            view.showPassToast("*请输入新密码");
        } else if (password.length() < 6 || password.length() > 20) {
            //密码规则当前是 6到20
            view.showPassToast("*密码格式有误，密码长度6-20位");
        } else {
            //开始提交
            model.submitResetPayPassword(
                    view.getOldPassword(),
                    view.getPassword(),
                    new ValueCallBack<String>() {
                        @Override
                        public void onSuccess(String data) {
                            view.showToast("重置二级密码成功");
                            view.finish();
                        }

                        @Override
                        public void onFail(String msg) {
                            // Failures are routed by keyword. A message containing 验证码 goes to the
                            // code field first, even if it also contains 密码. A message containing
                            // only 密码 goes to the password field, and anything else becomes a
                            // toast.
                            if (msg.contains("验证码")) {
                                view.showOldPassToast("*" + msg);
                            } else if (msg.contains("密码")) {
                                view.showPassToast("*" + msg);
                            } else {
                                view.showToast(msg);
                            }
                        }
                    });
        }
    }

    @Override
    public void switchOldPassword(int inputType) {
        // An input type of exactly 129 shows the old password in plain text, and any other value
        // hides it. switchPassword and switchPassword2 apply the same rule to the other two
        // fields.
        if (inputType == 129) {
            //可见
            view.showOldPassword();
        } else {
            //隐藏
            view.hideOldPassword();
        }

    }

    @Override
    public void switchPassword(int inputType) {
        if (inputType == 129) {
            //可见
            view.showPassword();
        } else {
            //隐藏
            view.hidePassword();
        }
    }

    @Override
    public void switchPassword2(int inputType) {
        if (inputType == 129) {
            //可见
            view.showPassword2();
        } else {
            //隐藏
            view.hidePassword2();
        }
    }

    @Override
    public void initPhone() {
        String phone = model.getPhone();
        if (TextUtils.isEmpty(phone)) {
            view.showToast("手机号获取失败");
            view.finish();
        } else {
            // Only 11-character numbers are masked, keeping the first three and last four
            // characters: 12345678901 becomes 123****8901. Numbers of any other length are shown
            // in full.
            if (phone.length() == 11) {
                phone = phone.substring(0, 3) + "****" + phone.substring(7);
            }
            view.setPhone(phone);
        }
    }

    @Override
    public void sendCode() {
        view.showOldPassToast("");
        // Returns while a countdown is running; the code hint has already been cleared above.
        if (isCanSend == false) {
            return;
        }
        String phone = model.getPhone();
        if (TextUtils.isEmpty(phone)) {
            view.showToast("手机号获取失败");
            view.finish();
        } else {
            // The flag is cleared and the countdown starts before the request is sent, and neither
            // step depends on whether the request succeeds.
            isCanSend = false;
            // The first run is posted immediately, then once every 1000 ms. index goes 59, 58 … 1
            // and is shown as 59s … 1s. On the 60th run it reaches 0, the text returns to 获取验证码
            // and sending is allowed again, about 59 seconds after the tap.
            mHandler.post(new Runnable() {

                // The count is stored in the Runnable itself, so each new countdown starts again
                // from 60.
                private int index = 60;

                @Override
                public void run() {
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
            // Success needs no action because the countdown is already running; failures are shown
            // under the code field.
            model.sendCode(phone, new ValueCallBack<String>() {
                @Override
                public void onSuccess(String data) {

                }

                @Override
                public void onFail(String msg) {
                    view.showOldPassToast("*" + msg);
                }
            });
        }
    }
}
