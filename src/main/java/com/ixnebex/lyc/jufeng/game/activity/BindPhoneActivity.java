/*
 * Runs a phone bind or unbind screen, picked by the "cmd" intent extra, and uses `state` to decide
 * what the single input field holds and which request each button sends. Binding takes two steps:
 * the "next" button sends the typed 11-digit number with SendPhoneCode, and on success the screen
 * switches to code entry in BIND_ACCOUTN_CODE, where a second press submits the code with
 * VerifyPhoneCode. Unbinding starts in code entry and submits with VerifyCPhoneCode. Every request
 * runs inside a Run task handed to ThreadManager, and a JSON reply whose "code" is 0 counts as
 * success. One interval Observable drives the resend countdown on `time`, and the shared observer
 * stores each run's Disposable in mDisposable.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.R;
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

public class BindPhoneActivity extends Activity implements View.OnClickListener{
    private TextView title,codePrompt;
    private ImageView icon;
    private EditText input;
    private TextView time,next;
    /**
     * Observable.interval is cold, so each subscribe starts its own timer that counts from 0
     * again.
     */
    private Observable<Long> longObservable;
    /**
     * Only the "bind" extra overwrites this. For any other value the state stays UNBIND_ACCOUTN.
     */
    private int state=UNBIND_ACCOUTN;
    private static final  int BIND_ACCOUTN_CODE = 0x00003;
    private static final  int BIND_ACCOUTN_SEND_CODE = 0x00002;
    private static final  int UNBIND_ACCOUTN = 0x0001;
    /**
     * The number saved by sendPhone. It is reused when the bind code is resent, and bindCode
     * stores it into the user info after verification.
     */
    private String phone;
    /**
     * The intent extra key. onCreate reacts to the values "bind" and "unbind".
     */
    public static final  String CODE = "cmd";
    private Subscription subscribe;
    private Subscriber<Long>  重新发送;
    /**
     * Holds the current countdown's handle, set in onSubscribe. Callers dispose it before
     * subscribing again so that only one countdown updates `time`, and onDestroy disposes it too.
     */
    Disposable mDisposable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
        // observeOn moves each tick to the main thread so that onNext can change the `time` view.
        longObservable=Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread());
        String code = getIntent().getStringExtra(CODE);
        if ("bind".equals(code)){//绑定
            icon.setImageResource(R.mipmap.a36);
            codePrompt.setVisibility(View.GONE);
            state = BIND_ACCOUTN_SEND_CODE;
            next.setText("下一步");
            time.setVisibility(View.GONE);
            input.setHint("请输入手机号");
            title.setText("绑定手机");
        }else if ("unbind".equals(code)){//解绑
            codePrompt.setVisibility(View.VISIBLE);
            // The prompt puts the user's current number, from getTelnum(true), into the
            // input_code_prompt string.
            codePrompt.setText(getString(R.string.input_code_prompt,MainViewAvtivity.mUserInfo.getTelnum(true)));
            icon.setImageResource(R.mipmap.a34);
            next.setText("解绑");
            time.setVisibility(View.VISIBLE);
            time.setText("发送短信");
            input.setHint("请输入验证码");
            state = UNBIND_ACCOUTN;
            title.setText("解绑手机");
            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
            // Unbind mode starts the countdown as soon as the screen opens, with no request sent.
            // `time` then shows "120S" after 1 s and can be clicked only after it reaches "重新发送".
            longObservable.subscribe(subscriber);
        }
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (state==BIND_ACCOUTN_SEND_CODE){//绑定

                    if (s.length()==11){
                    }
                }else if (state==BIND_ACCOUTN_CODE){//验证
                }else if (state==UNBIND_ACCOUTN){//解绑

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    private void initView() {
        codePrompt= (TextView) findViewById(R.id.bind_phone_code_prompt);
        icon= (ImageView) findViewById(R.id.bind_phone_icon);
        input= (EditText) findViewById(R.id.bind_phone_input);
        time= (TextView) findViewById(R.id.bind_phone_time);
        next= (TextView) findViewById(R.id.bind_phone_next);
        findViewById(R.id.title_back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title_name);
        time.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bind_phone_time:
                // A resend is allowed only when the previous countdown has disposed itself and the
                // screen is in one of the two code-entry states.
                if (mDisposable.isDisposed()&&(state==UNBIND_ACCOUTN||state==BIND_ACCOUTN_CODE)){
                    final TextView view = (TextView) v;
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            String string = "";
                            if (state == UNBIND_ACCOUTN){ //解绑
                                // The unbind code is requested without a number, while the bind
                                // resend reuses the `phone` saved by sendPhone.
                                string = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=ChangePhoneCode");
                            }else if (state == BIND_ACCOUTN_CODE){ //绑定
                                string = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=SendPhoneCode&tel=" + phone);
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    if (mDisposable != null && !mDisposable.isDisposed()) {
                                        mDisposable.dispose();
                                    }
                                    // On success the old countdown is disposed first, then a fresh
                                    // 120-second run starts.
                                    longObservable.subscribe(subscriber);
                                } else
                                    UiUtils.Toast(getBaseContext(), jsonObject.getString("info"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UiUtils.Toast(getBaseContext(), "发送失败");
                            }
                        }
                    });
                }
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.bind_phone_next:
                // The trimmed input goes to the handler for the current state: unbind code, phone
                // number, or bind code.
                String in = input.getText().toString().trim();
                if (state == UNBIND_ACCOUTN)//解绑
                    unBindCode(in);
                else if (state == BIND_ACCOUTN_SEND_CODE)//绑定，
                    sendPhone(in);
                else if (state == BIND_ACCOUTN_CODE)//绑定，验证码验证
                    bindCode(in);
                break;
        }
    }

    /**
     * Submits the code for the number held in `phone`. On code 0 it stores that number in the
     * shared user info and closes the screen. Otherwise it shows the reply's "info", and a reply
     * that is not valid JSON shows "绑定失败". Unlike unBindCode, it sends an empty code as it is.
     */
    private void bindCode(final String in) {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String string = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=VerifyPhoneCode&code=" + in);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    int code = jsonObject.getInt("code");
                    if (code==0){
                        UiUtils.Toast(getBaseContext(),"绑定成功");
                        MainViewAvtivity.mUserInfo.setTelnum(phone);
                        finish();
                    }else
                        UiUtils.Toast(getBaseContext(),jsonObject.getString("info"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtils.Toast(getBaseContext(),"绑定失败");
                }
            }
        });
    }

    /**
     * Checks only the length: "13800000000" (11 characters) passes and a 10-character entry is
     * rejected with a toast. The field is cleared and `phone` is saved before the request, so a
     * failed send leaves the state in BIND_ACCOUTN_SEND_CODE and the number has to be typed again.
     */
    private void sendPhone(final String in) {
        if (in.length()!=11){
            UiUtils.Toast(getBaseContext(),"请输入有效电话号");
            return;
        }
        input.setText("");
        phone = in;
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String string = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=SendPhoneCode&tel=" + in);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // The switch to code entry is posted with runOnUiThread and happens only
                        // after a code-0 reply, so views and `state` change there together.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                icon.setImageResource(R.mipmap.a34);
                                codePrompt.setVisibility(View.VISIBLE);
                                codePrompt.setText(getString(R.string.input_code_prompt,phone));
                                if (mDisposable != null && !mDisposable.isDisposed()) {
                                    mDisposable.dispose();
                                }
                                longObservable.subscribe(subscriber);
                                next.setText("提交");
                                input.setHint("请输入验证码");
                                time.setVisibility(View.VISIBLE);
                                // `state` changes last, so the next press on `next` goes to
                                // bindCode and a press on `time` may resend.
                                state = BIND_ACCOUTN_CODE;
                            }
                        });
                    } else
                        UiUtils.Toast(getBaseContext(), jsonObject.getString("info"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtils.Toast(getBaseContext(), "发送失败");
                }
            }
        });
    }

    /**
     * Empty input is rejected before any request. On code 0 the stored number is set to "" and the
     * screen closes. A reply that is not valid JSON shows a failure toast.
     */
    private void unBindCode(final String in) {
        if (TextUtils.isEmpty(in)) {
            UiUtils.Toast(getBaseContext(), "请输入验证码");
            return;
        }
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String string = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=VerifyCPhoneCode&code=" + in);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        UiUtils.Toast(getBaseContext(), "解绑成功");
                        MainViewAvtivity.mUserInfo.setTelnum("");
                        finish();
                    } else
                        UiUtils.Toast(getBaseContext(), jsonObject.getString("info"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtils.Toast(getBaseContext(), "解绑失败");
                }

            }
        });
    }

    // 120 秒倒计时，结束后可重新发送
    Observer subscriber = new Observer<Long>() {

        @Override
        public void onComplete() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onSubscribe(Disposable d) {
            // Each new subscription replaces the stored handle, which lets onNext and the callers
            // stop the run that is current.
            mDisposable = d;
        }

        @Override
        public void onNext(Long o) {
            // Ticks o = 0…120 show "120S" down to "0S" (1 s to 121 s after subscribe). At o = 121,
            // remaining = -1: "重新发送" appears, the view becomes clickable again and the countdown disposes
            // itself.
            long remaining = 120 - o;
            if (remaining < 0) {
                time.setText("重新发送");
                time.setClickable(true);
                if (!mDisposable.isDisposed())
                    mDisposable.dispose();
            } else {
                time.setText(remaining + "S");
                // `time` stays unclickable while counting, which blocks early resends.
                time.setClickable(false);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops the interval from updating views after the screen is gone.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

    }
}
