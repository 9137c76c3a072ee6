/*
 * Binds or unbinds the user's email by verification code, in the mode named by the cmd extra. The
 * state field decides what the next button does. In bind mode it first sends a code to the typed
 * address and then submits that code with the saved address. In unbind mode it submits a code
 * mailed to the bound address. Each request runs on a ThreadManager worker through the bridge's
 * encryptionPost, and a JSON code of 0 means success. One shared interval Observable drives a
 * resend countdown on the time view. mDisposable holds the current subscription and is disposed
 * before each restart and in onDestroy.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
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

public class BindEmailActivity extends Activity implements View.OnClickListener {


    private TextView codePrompt, time;
    private ImageView icon;
    private EditText input;
    private TextView next;
    /**
     * Null until the first countdown subscribes. onSubscribe replaces it each time, so it always
     * refers to the latest countdown.
     */
    Disposable mDisposable;
    private Observable<Long> longObservable;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email);

        initView();
        // Each subscribe starts its own count: ticks 0, 1, 2 and on, one per second after a
        // one-second delay. They are delivered on the main thread, so onNext can change the time
        // view.
        longObservable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
        // Any cmd other than bind or unbind, or none at all, sets nothing here. state keeps
        // UNBIND_ACCOUTN, the views keep their layout text and no countdown starts.
        String cmd = getIntent().getStringExtra(CODE);
        if ("bind".equals(cmd)) {
            icon.setImageResource(R.mipmap.email_jj);
            codePrompt.setVisibility(View.GONE);
            // Bind mode starts by expecting an address. time stays hidden until sendEmail
            // succeeds, and that success also subscribes, so mDisposable is set whenever time can
            // be tapped in this mode.
            state = BIND_ACCOUTN_SEND_CODE;
            next.setText("下一步");
            time.setVisibility(View.GONE);
            input.setHint("请输入邮箱");
            title.setText("绑定邮箱");
        } else if ("unbind".equals(cmd)) {
            codePrompt.setVisibility(View.VISIBLE);
            codePrompt.setText(getString(R.string.input_code_email_prompt, MainViewAvtivity.mUserInfo.getEmail()));
            icon.setImageResource(R.mipmap.a34);
            next.setText("解绑");
            time.setVisibility(View.VISIBLE);
            time.setText("发送邮件");
            input.setHint("请输入验证码");
            state = UNBIND_ACCOUTN;
            title.setText("解绑邮箱");

            if (mDisposable != null && (!mDisposable.isDisposed())) {
                mDisposable.dispose();
            }

            // Unbind mode starts the countdown at once, so the time view only accepts a tap after
            // the countdown ends.
            longObservable.subscribe(subscriber);
        }
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (state == BIND_ACCOUTN_SEND_CODE) {
                    if (s.length() == 11) {
                    }
                } else if (state == BIND_ACCOUTN_CODE) {

                } else if (state == UNBIND_ACCOUTN) {
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    private void initView() {
        codePrompt = (TextView) findViewById(R.id.bind_phone_code_prompt);
        icon = (ImageView) findViewById(R.id.bind_phone_icon);
        input = (EditText) findViewById(R.id.bind_phone_input);
        time = (TextView) findViewById(R.id.bind_phone_time);
        next = (TextView) findViewById(R.id.bind_phone_next);
        // The same single-line field takes the address first and later the code.
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setMaxLines(1);
        findViewById(R.id.title_back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title_name);


        time.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_phone_next:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null && getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The emptiness check below uses the untrimmed text, so spaces alone pass it. The
                // trimmed empty string is then refused by the email pattern and by unBindCode, but
                // bindCode sends it.
                final String in = input.getText().toString().trim();

                if (input.getText().toString().length() == 0) {
                    UiUtils.Toast(getBaseContext(), state == BIND_ACCOUTN_SEND_CODE ? "请输入邮箱" : "请输入验证码");
                } else if (state == UNBIND_ACCOUTN) {
                    Log.e("LZW", "UNBIND_ACCOUTN");
                    unBindCode(in);
                } else if (state == BIND_ACCOUTN_SEND_CODE) {
                    Log.e("LZW", "BIND_ACCOUTN_SEND_CODE");
                    sendEmail(in);
                } else if (state == BIND_ACCOUTN_CODE) {
                    Log.e("LZW", "BIND_ACCOUTN_CODE");
                    bindCode(in);
                }
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.bind_phone_time:

                // Sends only once the countdown has disposed itself and a code is expected. During
                // the countdown the view is also set not clickable.
                if (mDisposable.isDisposed() && (state == UNBIND_ACCOUTN || state == BIND_ACCOUTN_CODE)) {

                    final TextView clickView = (TextView) v;
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            String response = "";
                            // Unbind mails the code to the bound address. Bind resends it to the
                            // address stored in email.
                            if (state == UNBIND_ACCOUTN) {
                                final String params = "user_id=" + UserInfo.init().getUserid();
                                response = MainViewAvtivity.getmJs().encryptionPost("UserEdit",
                                        "unbindSendEmailCode", params);

                            } else if (state == BIND_ACCOUTN_CODE) {
                                final String params = "email=" + email + "&user_id=" + UserInfo
                                        .init().getUserid();
                                response = MainViewAvtivity.getmJs().encryptionPost("UserEdit",
                                        "sendEmailCode", params);
                            }
                            try {
                                // A response that is not JSON, or that has no code, lands in the
                                // catch and shows the send-failed toast.
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                if (code == 0) {

                                    // Disposing the old subscription first keeps two countdowns
                                    // from writing to time at once.
                                    if (mDisposable != null && !(mDisposable.isDisposed())) {
                                        mDisposable.dispose();
                                    }
                                    longObservable.subscribe(subscriber);
                                } else {
                                    UiUtils.Toast(getBaseContext(), jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UiUtils.Toast(getBaseContext(), "发送失败");
                            }

                        }
                    });
                }
                break;

        }
    }

    /**
     * Submits the saved address, the user id and the typed code to bindEmail. On code 0 the cached
     * user info gets the new address and the screen closes; otherwise the server's msg is shown.
     */
    private void bindCode(final String in) {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                // bindCode is only reached in BIND_ACCOUTN_CODE, and that state is set only after
                // sendEmail has stored email, so email is not null here.
                final String params = "email=" + email + "&user_id=" + UserInfo.init()
                        .getUserid() + "&code=" + in;
                final String response = MainViewAvtivity.getmJs().encryptionPost("UserEdit", "bindEmail", params);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {

                        UiUtils.Toast(getBaseContext(), "绑定成功");
                        MainViewAvtivity.mUserInfo.setEmail(email);
                        finish();
                    } else {
                        UiUtils.Toast(getBaseContext(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtils.Toast(getBaseContext(), "绑定失败");
                }
            }
        });
    }

    /**
     * Checks the address against Patterns.EMAIL_ADDRESS before any request. A rejected address
     * leaves the field and state untouched.
     */
    private void sendEmail(String in) {
        if (!Patterns.EMAIL_ADDRESS.matcher(in).matches()) {
            UiUtils.Toast(getBaseContext(), "请输入有效邮箱");
        } else {

            // The field is cleared before the request is known to succeed. After a failed send it
            // is empty while state still expects an address, and the next tap sends again.
            input.setText("");
            // email holds the address. It must be set before the worker reads it, and resend
            // and bindCode read it later.
            email = in;
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    final String params = "email=" + email + "&user_id=" + UserInfo.init()
                            .getUserid();
                    final String response = MainViewAvtivity.getmJs().encryptionPost("UserEdit", "sendEmailCode", params);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {

                            // The switch to code entry happens on the UI thread, with state
                            // changed last. Until then the next button still sends a new code.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    icon.setImageResource(R.mipmap.a34);
                                    codePrompt.setVisibility(View.VISIBLE);
                                    codePrompt.setText(getString(R.string.input_code_email_prompt, email));

                                    if (mDisposable != null && !(mDisposable.isDisposed())) {
                                        mDisposable.dispose();
                                    }
                                    longObservable.subscribe(subscriber);
                                    next.setText("提交");
                                    input.setHint("请输入验证码");
                                    time.setVisibility(View.VISIBLE);
                                    state = BIND_ACCOUTN_CODE;
                                }
                            });
                        } else {
                            UiUtils.Toast(getBaseContext(), jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UiUtils.Toast(getBaseContext(), "发送失败");
                    }

                }
            });

        }
    }

    /**
     * Submits the typed code for the current user to unbindEamil. On code 0 the cached address
     * becomes empty and the screen closes.
     */
    private void unBindCode(final String code) {
        if (TextUtils.isEmpty(code)) {
            UiUtils.Toast(getBaseContext(), "请输入验证码");
        } else {
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    // params is built before the int code below is declared, so here code is still
                    // the typed String. After that line the name means the server's result.
                    final String params = "user_id=" + UserInfo.init().getUserid() + "&code=" + code;
                    final String response = MainViewAvtivity.getmJs().encryptionPost("UserEdit", "unbindEamil", params);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            UiUtils.Toast(getBaseContext(), "解绑成功");
                            MainViewAvtivity.mUserInfo.setEmail("");
                            finish();
                        } else {
                            UiUtils.Toast(getBaseContext(), jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UiUtils.Toast(getBaseContext(), "解绑失败");
                    }
                }
            });
        }
    }

    /**
     * Countdown observer shared by every subscribe call in this activity.
     */
    Observer subscriber = new Observer<Long>() {
        @Override
        public void onSubscribe(Disposable d) {
            mDisposable = d;

        }

        @Override
        public void onNext(Long aLong) {
            // Worked timing: tick 0 arrives after one second and shows 120S, and tick 120 shows
            // 0S. Tick 121 gives -1, which restores the resend text, makes time clickable and
            // disposes, about 122 seconds after subscribing.
            long surplus = 120 - aLong;
            if (surplus < 0) {
                time.setText("重新发送");
                time.setClickable(true);
                if (!mDisposable.isDisposed()) {
                    mDisposable.dispose();
                }
            } else {
                time.setText(surplus + "S");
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
    /**
     * Intent extra key from which onCreate reads bind or unbind.
     */
    public static final String CODE = "cmd";
    private static final int UNBIND_ACCOUTN = 1;
    private static final int BIND_ACCOUTN_SEND_CODE = 2;
    private static final int BIND_ACCOUTN_CODE = 3;
    /**
     * Read on the worker thread inside the resend runnable as well as on the UI thread.
     */
    private int state = UNBIND_ACCOUTN;
    /**
     * Set only by sendEmail after the pattern check. The resend request and bindCode read it.
     */
    private String email;
    private Subscriber<Long> 重新发送;
    private org.reactivestreams.Subscription subscribe;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so onNext does not keep updating the views of a finished activity.
        if (mDisposable != null && !(mDisposable.isDisposed())) {
            mDisposable.dispose();
        }
    }
}
