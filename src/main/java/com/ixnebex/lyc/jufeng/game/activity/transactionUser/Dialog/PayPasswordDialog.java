/*
 * A payment confirmation dialog that takes the secondary password and checks it with an encrypted
 * TraderPay authTwoPass request on an io thread. When the server accepts, it returns the typed
 * password through onSuccess. An empty, wrong or failed attempt only turns the field red and
 * leaves the dialog open for another try. The switch button, shown only when isFingerprint is
 * true, hands over to PayFingerprintDialog with the same callbacks. The isGotoRests flag keeps
 * cancel from calling onFail after success or handover, and show opens the soft keyboard after a
 * 200 ms delay.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class PayPasswordDialog extends Dialog {
    private EditText passwordEt;
    private TextView submit;
    private Activity mActivity;
    /**
     * This Boolean is unboxed in onCreate, so a null value would throw there.
     */
    private Boolean isFingerprint;
    private boolean isGotoRests = false;
    Disposable subscribe;
    private DialogCallBack onSuccess;
    private DialogCallBack onFail;
    private TextView switchoverBtn;
    private ToggleButton password_eye;

    public PayPasswordDialog(Activity context, Boolean isFingerprint) {
        super(context, R.style.dialog);
        mActivity = context;
        this.isFingerprint = isFingerprint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_password);
        findViewById(R.id.dialog_cancel).setOnClickListener(view -> {
            cancel();
        });
        passwordEt = findViewById(R.id.dialog_password);
        passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Done on the keyboard, or an Enter key-down event, triggers submit; returning true
        // consumes the event.
        passwordEt.setOnEditorActionListener((TextView textView, int actionId, KeyEvent keyEvent) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || keyEvent != null
                    && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                submit();
                handled = true;
            }
            return handled;
        });
        passwordEt.setOnClickListener(view -> {
            // Tapping the field swaps the red error background back to the normal one.
            passwordEt.setBackgroundResource(R.drawable.bg_d7d7d7_dp5);
        });
        submit = findViewById(R.id.dialog_submit);
        submit.setOnClickListener(view -> {
            submit();
        });
        password_eye = findViewById(R.id.set_password_eye);
        // The eye toggle switches the field between plain and masked text and puts the cursor back
        // at the end each time.
        password_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    password_eye.setBackgroundResource(R.drawable.open_eye);
                    // 显示为明文
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // 设置光标位置
                    passwordEt.setSelection(passwordEt.getText().length());
                } else {
                    password_eye.setBackgroundResource(R.drawable.close_eye);
                    // 隐藏为密码
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // 设置光标位置
                    passwordEt.setSelection(passwordEt.getText().length());
                }
            }
        });
        switchoverBtn = findViewById(R.id.dialog_switchover_btn);
        // INVISIBLE rather than GONE, so the button keeps its space in the layout.
        if (!isFingerprint)
            switchoverBtn.setVisibility(View.INVISIBLE);
        switchoverBtn.setOnClickListener(view -> {
            // Set before cancel so that handing over does not report failure.
            isGotoRests = true;
            cancel();
            new PayFingerprintDialog(mActivity, isFingerprint)
                    .onSuccess(onSuccess)
                    .onFail(onFail)
                    .show();
        });
    }

    /**
     * Does nothing before onCreate has run, because passwordEt is only assigned there.
     */
    public void showKeyboard() {
        if (passwordEt != null) {
            // 设置可获得焦点
            passwordEt.setFocusable(true);
            passwordEt.setFocusableInTouchMode(true);
            // 请求获得焦点
            passwordEt.requestFocus();
            // 调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) passwordEt
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(passwordEt, 0);
        }
    }

    @Override
    public void show() {
        super.show();
        // The keyboard is requested 200 ms after show. A new Handler binds to the calling thread's
        // Looper, so show must run on a thread that has one, normally the UI thread.
        new Handler().postDelayed(() -> {
            showKeyboard();
        }, 200);
    }

    @Override
    public void cancel() {
        // onFail receives an empty string on any cancel that is not a success or a handover,
        // including the cancel button and the back key.
        super.cancel();
        if (!isGotoRests && onFail != null)
            onFail.callBack("");
        // Disposing the pending check stops its result from touching the closed dialog.
        if (subscribe != null && !subscribe.isDisposed()) subscribe.dispose();
    }

    private void submit() {
        String password = passwordEt.getText().toString();
        // Empty input sends no request and only marks the field red.
        if (TextUtils.isEmpty(password))
            passwordEt.setBackgroundResource(R.drawable.bg_f70000_dp5);
        else {
            // Each submit starts a new request and overwrites subscribe, so cancel disposes only
            // the most recent one.
            subscribe = Observable.create((ObservableEmitter<JSONObject> e) -> {
                // The password goes as a two_pass field inside the encrypted post, and the reply
                // is parsed on the io thread, so a parse failure reaches the error handler.
                String post = MainViewAvtivity.getmJs().encryptionPost("TraderPay", "authTwoPass",
                        "two_pass=" + password);
                JSONObject jsonObject = new JSONObject(post);
                e.onNext(jsonObject);
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(json -> {
                        // Success needs both code 0 and a true data flag; for example, code 0 with
                        // data false still marks the field red.
                        if (json.getInt("code") != 0 || !json.getBoolean("data")) {
                            passwordEt.setBackgroundResource(R.drawable.bg_f70000_dp5);
                        } else {
                            // The typed password, not the server reply, is what onSuccess
                            // receives.
                            if (onSuccess != null) onSuccess.callBack(password);
                            isGotoRests = true;
                            this.cancel();
                        }
                    }, throwable -> {
                        // A network or JSON error looks the same to the user as a wrong password.
                        passwordEt.setBackgroundResource(R.drawable.bg_f70000_dp5);
                    });
        }
    }

    /**
     * The setters return this for chaining, as PayFingerprintDialog uses them when it hands over.
     */
    public PayPasswordDialog onSuccess(DialogCallBack onSuccess) {
        this.onSuccess = onSuccess;
        return this;
    }

    public PayPasswordDialog onFail(DialogCallBack onFail) {
        this.onFail = onFail;
        return this;
    }

}
