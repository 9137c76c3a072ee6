/*
 * A payment confirmation dialog that authenticates by fingerprint. It falls back to
 * PayPasswordDialog when the device lacks a sensor or enrolled fingerprints, after too many
 * failures, or when the user taps switch. On a recognised fingerprint it posts an encrypted
 * TraderPay request on an io thread and hands the returned data string to onSuccess. The
 * isGotoRests flag marks a cancel that is a success or a handover rather than abandonment, and
 * cancel calls onFail only when the flag is false. onSuccess and onFail should be set before show,
 * because the fallbacks inside onCreate pass them on at that point.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.mvp.BaseException;
import com.ixnebex.lyc.jufeng.game.utils.FingerprintUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * 付款指纹密码验证
 * */

public class PayFingerprintDialog extends Dialog implements View.OnClickListener{
    private Activity mActivity;
    /**
     * Passed on to PayPasswordDialog to decide whether it shows the switch back to fingerprint.
     */
    private Boolean isFingerprint;
    /**
     * Set before any cancel that means success or handover, so that cancel skips onFail.
     */
    private boolean isGotoRests = false;
    /**
     * Pending payment request; cancel disposes it.
     */
    Disposable subscribe;
    private DialogCallBack onSuccess;
    private DialogCallBack onFail;
    private ImageView fingerprintImg;

    public PayFingerprintDialog(Activity context , Boolean isFingerprint) {
        super(context, R.style.dialog);
        mActivity = context;
        this.isFingerprint = isFingerprint;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FingerprintUtils utils = FingerprintUtils.getInstance(this.getContext());
        // Both checks return before setContentView, so the dialog hands over to password pay
        // without ever loading its layout.
        if(!utils.isFingerprint()) {
            startPasswordPay("您手机暂不支持指纹哦");
            return;
        }
        if(!utils.isEnrolledFingerprints()){
            startPasswordPay("您还没有录入指纹哦");
            return;
        }
        // fingerprintImg is assigned further down in onCreate; these handlers use it only when
        // they fire later.
        utils.startFingerprint().onSuccess(()->{
            Glide.with(getContext()).load(R.mipmap.icon_fingerprint_on).into(fingerprintImg);
            subscribe = Observable.create((ObservableEmitter<JSONObject> e) -> {
                String post = MainViewAvtivity.getmJs().encryptionPost("TraderPay", "fingerprint", "");
                JSONObject jsonObject = new JSONObject(post);
                e.onNext(jsonObject);
            })
                    .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .doOnNext(jsonObject -> {
                        // Holds the result for 200 ms on the io thread before it reaches the main
                        // thread and the dialog closes.
                        Thread.sleep(200);
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(json->{
                        // A non-zero code is thrown as BaseException so it ends in the same toast
                        // and cancel as a network or JSON failure.
                        if(json.getInt("code") != 0) throw new BaseException();
                        if(onSuccess!=null) onSuccess.callBack(json.getString("data"));
                        isGotoRests = true;
                        // isGotoRests is set first so that this cancel does not also report
                        // failure.
                        this.cancel();
                    }, throwable -> {
                        Toast.makeText(getContext(), "出了点小问题，请稍后再试。", Toast.LENGTH_SHORT).show();
                        this.cancel();
                    });
        }).onNext(helpMsgId -> {
            // Help ids 1001 and 1002 select the off and down images; any other id changes nothing.
            if(helpMsgId == 1001)
                Glide.with(getContext()).load(R.mipmap.icon_fingerprint_off).into(fingerprintImg);
            else if(helpMsgId == 1002)
                Glide.with(getContext()).load(R.mipmap.icon_fingerprint_down).into(fingerprintImg);
        }).onFail(()->{
            Glide.with(getContext()).load(R.mipmap.icon_fingerprint_error).into(fingerprintImg);
            // The error image reverts to the off image after 1000 ms.
            new Handler().postDelayed(()-> Glide.with(getContext()).load(R.mipmap.icon_fingerprint_off).into(fingerprintImg) ,1000);
        }).onError(()->{
            // Too many failures hand over to password pay, which cancels this dialog without
            // calling onFail.
            startPasswordPay("失败次数过多,指纹已被禁用");
        });
        setContentView(R.layout.dialog_pay_fingerprint);
        fingerprintImg = findViewById(R.id.dialog_fingerprint);
        findViewById(R.id.dialog_cancel).setOnClickListener(view->{
            cancel();
        });
        findViewById(R.id.dialog_switchover_btn).setOnClickListener(view->{
            isGotoRests = true;
            cancel();
            // The password dialog receives the same isFingerprint value, so it can offer the way
            // back.
            new PayPasswordDialog(mActivity, isFingerprint)
                    .onSuccess(onSuccess)
                    .onFail(onFail)
                    .show();
        });
    }

    private void startPasswordPay(String toast) {
        Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
        isGotoRests = true;
        this.cancel();
        // Passes false so the password dialog hides its switch button, since fingerprint is
        // unusable on this path.
        new PayPasswordDialog(mActivity, false)
                .onSuccess(onSuccess)
                .onFail(onFail)
                .show();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void cancel() {
        super.cancel();
        // Recognition is stopped here, so every exit stops it: the cancel button, success,
        // handover and failure.
        FingerprintUtils.getInstance(getContext()).stopFingerprint();
        if(!isGotoRests && onFail != null)
            onFail.callBack("");
        // Disposing drops a pending request so its result handlers do not run after the dialog
        // closes.
        if(subscribe != null && !subscribe.isDisposed()) subscribe.dispose();
    }

    public PayFingerprintDialog onSuccess(DialogCallBack onSuccess) {
        this.onSuccess = onSuccess;
        return this;
    }

    public PayFingerprintDialog onFail(DialogCallBack onFail) {
        this.onFail = onFail;
        return this;
    }
}
