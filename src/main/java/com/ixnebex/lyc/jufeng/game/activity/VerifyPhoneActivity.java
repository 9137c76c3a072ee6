/*
 * Runs the phone-verification step of an account-binding flow. As soon as the screen opens, it
 * asks the server to text a code for the account in the muid extra, and a successful send starts a
 * countdown on the resend label. The user types the code and taps next, which posts it for
 * checking. A zero code in the JSON reply moves on to VerifyEmailActivity with the email,
 * questions and muid passed along; any other code shows the server's msg. The countdown's handle
 * lives in mDisposable, which the send path and onDestroy dispose while holding the activity's
 * lock.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.Context;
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
import com.ixnebex.lyc.jufeng.game.utils.Log;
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

public class VerifyPhoneActivity extends Activity implements View.OnClickListener {

    /**
     * Ticks once per second. Each successful send subscribes the shared subscriber to it afresh,
     * so the count restarts from zero every time.
     */
    private Observable<Long> longObservable;
    private TextView codePrompt, next, time, title;
    private ImageView icon;
    private EditText input;
    private Subscriber<Long> 重新发送;
    private Subscription subscribe;
    /**
     * verifyCode holds the typed code from the tap on next until verifyPhone builds its request.
     */
    private String qus1, verifyCode;

    private String muid;

    private String phone;

    private String email;

    private String qus2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_phone_activity);
        initView();
        // Interval emissions start at 0, one second after subscribing. observeOn moves them to the
        // main thread so onNext can update the label.
        longObservable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
        String s = getIntent().getStringExtra("type");
        muid = getIntent().getStringExtra("muid");
        phone = getIntent().getStringExtra("verify_phone");
        email = getIntent().getStringExtra("verifyEmail");
        qus1 = getIntent().getStringExtra("question1");
        qus2 = getIntent().getStringExtra("question2");
        Log.e("LZW",s+muid+phone+email+qus1);
        codePrompt.setVisibility(View.VISIBLE);
        // Puts the phone extra into the prompt's format string.
        codePrompt.setText(getString(R.string.input_code_prompt,phone));
        icon.setImageResource(R.mipmap.a34);
        next.setText("验证");

            time.setVisibility(View.VISIBLE);
            time.setText("发送短信");
            input.setHint("请输入验证码");
            title.setText("验证手机");
        longObservable= Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
        // Sends the first code on open, so the user does not have to tap the send label first.
        sendphone();
    }

    /**
     * Asks the server, through MainViewAvtivity's request helper, to send an SMS code for the
     * current user and the muid account. A reply whose code is 0 starts the countdown; any other
     * code shows msg. A reply that is not JSON or lacks code shows the generic error toast.
     */
    private void sendphone() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String postData = "user_id=" + UserInfo.init().getUserid() + "&to_user_id=" + muid;
                String str = MainViewAvtivity.getmJs().encryptionPost("TraderBindingAccount", "bindingSendCode  ", postData);
                try {
                    JSONObject jo = new JSONObject(str);
                    int code = jo.getInt("code");
                    if (code == 0) {
                        // Disposing any running countdown before subscribing keeps two timers from
                        // writing the label at once. interval calls onSubscribe inside subscribe,
                        // so mDisposable is replaced before the lock is released.
                        synchronized (VerifyPhoneActivity.this) {
                            if (mDisposable != null&&!mDisposable.isDisposed()) {
                                mDisposable.dispose();
                            }
                            longObservable.subscribe(subscriber);
                        }
                    } else {
                        UiUtils.Toast(getBaseContext(), jo.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtils.Toast(getBaseContext(), "数据异常，请稍后重试");
                }
            }
        });
    }

    /**
     * Posts the stored verifyCode with the same user and muid pair. Only a zero code advances: it
     * starts VerifyEmailActivity and finishes this screen, so back does not return here.
     */
    private void verifyPhone() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String postData = "user_id=" + UserInfo.init().getUserid() + "&to_user_id=" + muid + "&code=" + verifyCode;
                String str = MainViewAvtivity.getmJs().encryptionPost("TraderBindingAccount", "authSmsCode  ", postData);
                try {
                    JSONObject jo = new JSONObject(str);
                    int code = jo.getInt("code");
                    if (code == 0) {
                        Intent intent = new Intent(getBaseContext(), VerifyEmailActivity.class);
                        intent.putExtra("verifyEmail", email);
                        intent.putExtra("question1", qus1);
                        intent.putExtra("question2", qus2);
                        intent.putExtra("muid", muid);
                        startActivity(intent);
                        VerifyPhoneActivity.this.finish();
                    } else {
                        UiUtils.Toast(getBaseContext(), jo.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtils.Toast(getBaseContext(), "数据异常，请稍后重试");
                }
            }
        });
    }


    /**
     * Looks up the views and routes back, send and next taps to onClick. It must run before
     * onCreate uses codePrompt and the other fields.
     */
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
     * Handle to the live countdown, set from onSubscribe. It stays null until the first send
     * succeeds.
     */
    Disposable mDisposable;
    /**
     * One observer serves every send, so each new subscription overwrites mDisposable.
     */
    Observer subscriber = new Observer<Long>() {
        @Override
        public void onSubscribe(Disposable d) {
            mDisposable = d;
        }

        @Override
        public void onNext(Long aLong) {
            // aLong counts ticks from 0, so the label reads 120S on the first tick and 0S on tick
            // 120. At tick 121, remaining is -1: the label turns back into a clickable resend
            // button and the countdown is disposed.
            long remaining = 120 - aLong;
            if (remaining < 0) {
                time.setText("重新发送");
                time.setClickable(true);
                if (!mDisposable.isDisposed()) {
                    mDisposable.dispose();
                }
            } else {
                time.setText(remaining + "S");
                // While counting, the label ignores taps, so no new code can be requested.
                time.setClickable(false);
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    @Override
    protected void onDestroy() {
        // Takes the same lock as sendphone so this dispose does not interleave with a subscription
        // being made there.
        synchronized (this) {
            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.bind_phone_time:


                    // A resend uses the same request as the first send. The label only takes taps
                    // before the first tick or after the countdown ends.
                    sendphone();

                break;
            case R.id.bind_phone_next: {
                // Hides the keyboard first. The check is needed because there may be no focused
                // view.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // An empty field stops here with a prompt and sends no request.
                if (input.getText().toString().isEmpty()) {
                    UiUtils.Toast(getBaseContext(), "请输入验证码");
                    return;
                }
                verifyCode = input.getText().toString();


                    verifyPhone();

                break;
            }
        }
    }

}
