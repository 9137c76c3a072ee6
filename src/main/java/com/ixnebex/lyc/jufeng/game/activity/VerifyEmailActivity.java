/*
 * Verifies an email address: it asks the server to send a code, then checks the code the user
 * enters. sendEmail posts user_id and to_user_id through encryptionPost on a worker thread. On
 * code 0 it subscribes a one-second interval, observed on the main thread, that drives a
 * 120-second countdown on the time view and blocks resending until it ends. verifyEmail posts the
 * typed code; on success it opens BindSecretActivity with cmd "verify", both questions and muid,
 * then finishes. mDisposable holds the current countdown so that a resend, the end of the
 * countdown, or onDestroy can stop it.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class VerifyEmailActivity extends Activity implements View.OnClickListener {
    private TextView title, codePrompt, time, next;
    private EditText input;
    private String verifyCode;
    private ImageView icon;
    private Observable<Long> longObservable;
    private String qus1, qus2, muid;
    private Subscriber<Long> 重新发送;
    private String Email;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the phone-verification layout, which is why the view ids carry bind_phone names.
        setContentView(R.layout.verify_phone_activity);
        initView();
        longObservable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
        getIntent().getStringExtra("verify");
        // These extras are not used here; they are passed on to BindSecretActivity after a
        // successful verification.
        qus1 = getIntent().getStringExtra("question1");
        qus2 = getIntent().getStringExtra("question2");
        muid = getIntent().getStringExtra("muid");
        Email = getIntent().getStringExtra("verifyEmail");

        codePrompt.setVisibility(View.VISIBLE);
        // The target address from the "verifyEmail" extra is formatted into the prompt string.
        codePrompt.setText(getString(R.string.input_code_email_prompt, Email));
        icon.setImageResource(R.mipmap.a34);
        next.setText("验证");
        time.setVisibility(View.VISIBLE);
        time.setText("发送邮件");
        input.setHint("请输入验证码");
        title.setText("验证邮箱");
        longObservable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
        // A code is requested as soon as the screen opens, without waiting for a tap.
        sendEmail();

    }

    private void sendEmail() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                // Form-encoded body: the current user id plus muid from the intent as to_user_id.
                String datas = "user_id=" + UserInfo.init().getUserid() + "&to_user_id=" + muid;
                String result = MainViewAvtivity.getmJs().encryptionPost("TraderBindingAccount", "sendEmail  ", datas);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 0) {
                        // Restart the resend countdown
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.dispose();
                        }
                        longObservable.subscribe(subscriber);
                    } else {
                        // A non-zero code shows the server's own msg text.
                        UiUtils.Toast(getBaseContext(), object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtils.Toast(getBaseContext(), "发送失败，请重试");
                }
            }
        });
    }

    private void verifyEmail() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                // verifyCode is set in onClick just before this runs.
                String datas = "user_id=" + UserInfo.init().getUserid() + "&to_user_id=" + muid + "&code=" + verifyCode;
                String result = MainViewAvtivity.getmJs().encryptionPost("TraderBindingAccount", "authEmailCode  ", datas);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 0) {
                        Intent intent = new Intent(getBaseContext(), BindSecretActivity.class);
                        intent.putExtra("cmd", "verify");
                        intent.putExtra("question1", qus1);
                        intent.putExtra("question2", qus2);
                        intent.putExtra("muid", muid);
                        startActivity(intent);
                        finish();
                    } else {
                        UiUtils.Toast(getBaseContext(), object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtils.Toast(getBaseContext(), "验证失败，请重试");
                }
            }
        });
    }

    private void initView() {
        codePrompt = (TextView) findViewById(R.id.bind_phone_code_prompt);
        icon = (ImageView) findViewById(R.id.bind_phone_icon);
        input = (EditText) findViewById(R.id.bind_phone_input);
        time = (TextView) findViewById(R.id.bind_phone_time);
        next = (TextView) findViewById(R.id.bind_phone_next);
        findViewById(R.id.title_back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title_name);
        time.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    /**
     * Set in onSubscribe and shared by sendEmail, onNext and onDestroy.
     */
    Disposable mDisposable;
    Observer subscriber = new Observer<Long>() {
        @Override
        public void onComplete() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onSubscribe(Disposable d) {
            mDisposable = d;
        }

        @Override
        public void onNext(Long aLong) {
            // The interval emits 0, 1, 2 and so on, starting after one second. Tick 0 shows
            // "120S", tick 120 shows "0S", and tick 121 gives -1, which restores the resend label.
            long remaining = 120 - aLong;
            if (remaining < 0) {
                time.setText("重新发送");
                time.setClickable(true);

                // Disposing stops further ticks, so the label stays on the resend text.
                if (!mDisposable.isDisposed()) {
                    mDisposable.dispose();
                }
            } else {
                time.setText(remaining + "S");
                time.setClickable(false);
            }
        }
    };
    private Subscription subscribe;

    @Override
    protected void onDestroy() {
        // Stops the interval so that no tick touches views after the activity is gone.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            // setClickable(false) during the countdown blocks these taps; afterwards a tap
            // requests a new code and restarts the countdown.
            case R.id.bind_phone_time:
                sendEmail();
                break;
            case R.id.bind_phone_next:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                if (imm != null && getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Only an empty field is rejected; the text is not trimmed, so surrounding spaces
                // are sent as typed.
                if (input.getText().toString().isEmpty()) {
                    UiUtils.Toast(getBaseContext(), "请输入验证码");
                    return;
                }
                verifyCode = input.getText().toString();
                verifyEmail();
                break;
            default:
        }
    }
}
