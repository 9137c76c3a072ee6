/*
 * Mediates between the reset-phone screen and its model. getOldPhone has to succeed first because
 * it fills the phone field that sendOldCode and submit need. Until then, those two calls only show
 * a missing-phone error. Each code button starts its own countdown on mHandler, and a flag locks
 * the button until the countdown ends. submit checks the inputs in screen order, then sends server
 * errors to the matching field label.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPhone.presenter;

import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPhone.model.IResetPhoneModel;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPhone.model.ResetPhoneModel;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPhone.view.IResetPhoneView;
import com.ixnebex.lyc.jufeng.game.mvp.MvpBasePresenter;
import com.ixnebex.lyc.jufeng.game.mvp.ValueCallBack;

public class ResetPhonePresenter extends MvpBasePresenter<IResetPhoneView> implements IResetPhonePresenter {
    private IResetPhoneView view;
    private IResetPhoneModel model;

    /**
     * Full, unmasked old number used for requests; empty until getOldPhone succeeds, which later
     * methods test for.
     */
    String phone = "";
    /**
     * Each flag is false while its countdown runs, so clicks during that time are ignored.
     */
    private boolean isCanSendOld = true;
    private boolean isCanSendNew = true;


    public ResetPhonePresenter(IResetPhoneView view) {
        this.view = view;
        model = new ResetPhoneModel();
    }

    @Override
    public void getOldPhone() {
        model.getOldPhone(new ValueCallBack<String>() {
            @Override
            public void onSuccess(String str) {
                phone = str;
                // Only 11-character numbers are masked: 13812345678 becomes 138 + **** + 5678
                // (characters 0-2 and 7-10); other lengths show unchanged.
                if (str.length() == 11){
                    str = str.substring(0,3) + "****" + str.substring(7);
                }
                view.setOldPhone(str);
            }

            @Override
            public void onFail(String msg) {
                view.showToast(msg);
                view.finish();
            }
        });
    }

    @Override
    public void sendOldCode() {
        // Clears any earlier error before the checks decide whether to show a new one.
        view.showOldCodeToast("");
        if (isCanSendOld) {
            if (phone.isEmpty()) {
                view.showOldCodeToast("*未获取到手机号");
                return;
            }
            isCanSendOld = false;
            // The first run happens at once and shows 59s; each later run decrements once a
            // second, so after 59 more ticks index reaches 0, the text resets and sending is
            // allowed again.
            mHandler.post(new Runnable() {
                int index = 60;

                @Override
                public void run() {
                    index--;
                    if (index == 0) {
                        isCanSendOld = true;
                        view.setOldCountdown("获取验证码");
                    } else {
                        view.setOldCountdown(index + "s");
                        mHandler.postDelayed(this, 1000);
                    }
                }
            });
            // The countdown starts before the request, and a failed request only shows the
            // message; the countdown keeps running.
            model.sendOldCode(phone, new ValueCallBack<String>() {
                @Override
                public void onSuccess(String code) {

                }

                @Override
                public void onFail(String msg) {
                    view.showOldCodeToast("*" + msg);
                }
            });
        }
    }

    @Override
    public void sendNewCode() {
        if (isCanSendNew) {
            // Only emptiness is checked here; format errors come back from the server through
            // onFail.
            if (view.getNewPhone().isEmpty()) {
                view.showNewPhoneToast("*请输入手机号");
                return;
            } else {
                view.hideNewPhoneToast();
            }

            isCanSendNew = false;
            mHandler.post(new Runnable() {
                int index = 60;

                @Override
                public void run() {
                    index--;
                    if (index == 0) {
                        isCanSendNew = true;
                        view.setNewCountdown("获取验证码");
                    } else {
                        view.setNewCountdown(index + "s");
                        mHandler.postDelayed(this, 1000);
                    }
                }
            });
            model.sendNewCode(view.getNewPhone(), new ValueCallBack<String>() {
                @Override
                public void onSuccess(String code) {

                }

                @Override
                public void onFail(String msg) {
                    view.showNewPhoneToast("*" + msg);
                }
            });
        }
    }

    @Override
    public void submit() {
        // All three error labels are cleared first, so only the first failing check below leaves a
        // message.
        view.hideNewPhoneToast();
        view.showOldCodeToast("");
        view.showNewCodeToast("");

        // Checks run in screen order and stop at the first empty value.
        if (phone.isEmpty()) {
            view.showOldCodeToast("*未获取到手机号");
            return;
        }
        if (view.getOldCode().isEmpty()) {
            view.showOldCodeToast("*请输入验证码");
            return;
        }

        if (view.getNewPhone().isEmpty()) {
            view.showNewPhoneToast("*请输入新手机号");
            return;
        }
        if (view.getNewCode().isEmpty()) {
            view.showNewCodeToast("*请输入验证码");
            return;
        }

        model.submit(phone, view.getOldCode(),  view.getNewPhone(), view.getNewCode(), new ValueCallBack<String>() {
            @Override
            public void onSuccess(String phone) {
                view.finish();
                view.showToast("更换成功");
                model.upPhone(phone);
            }

            @Override
            public void onFail(String msg) {
                // "2." marks an old-code error and "3." a new-code error; substring(2) strips the
                // prefix, e.g. "2.X" shows as "*X".
                if (msg.startsWith("2.")) {
                    view.showOldCodeToast("*" + msg.substring(2));
                }else if (msg.startsWith("3.")) {
                    view.showNewCodeToast("*" + msg.substring(2));
                }else if ("手机格式错误".equals(msg)) {
                    view.showNewPhoneToast("*" + msg);
                }else {
                    view.showToast(msg);
                }
            }
        });
    }
}
