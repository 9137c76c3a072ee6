/*
 * Runs the sign-up screen in two modes: username plus password, or phone number plus SMS code. It
 * carries a successful sign-up or phone login through to a logged-in session. Field watchers and
 * the agreement checkbox keep the submit buttons in step with the input. Each submission calls
 * Sdk.getSdk().req_Now with an action name on a ThreadManager worker and reads the reply's
 * value.data object. Every success goes through settLogin, whose result picks the next step:
 * real-name verification in VerifiedActivity (which returns through onActivityResult with request
 * 123), a nickname dialog, a bind reminder, or finishing. The handler receives worker results,
 * drives the code countdown and shows the dialogs, while userJSON, password and userID keep the
 * last login reply so those later steps can repeat settLogin.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.app.tools.Fhttp;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.manager.ProgressManager;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.manager.ToastManager;
import com.ixnebex.lyc.jufeng.game.mvp.BaseException;
import com.ixnebex.lyc.jufeng.game.sql.UserSQL;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.view.LimitInputTextWatcher;
import com.net1798.sdk.Sdk;
import com.net1798.sdk.user.SdkUser;
import com.net1798.sdk.user.UserConfig;
import com.net1798.sdk.utils.Md5;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick method serves every tappable view that
 * initView registers.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "RegisterActivity";
    private View close;
    private ProgressManager progressManager;
    private TextView loginTextTV;
    private View regist_to_login;
    private TextView regSub;
    private EditText registUserET;
    private View userClear;
    private View regist_bing_and_reg;
    private EditText registerPassET;
    private ImageView passShowIV;
    private ImageView reqPassShow;
    private View passClear;
    private EditText passReqET;
    private View passReqClear;
    private TextView register_otherTV;
    private TextView regist_rep_codeTV;
    private ToastManager manager;
    private TextView mAgreement;

    private int haveCard = 0;
    /**
     * Current mode: ACTIVITY_TYPE_REGIST (1) is username and password, and
     * ACTIVITY_TYPE_PHONE_REGIST (2) is phone number and code. Focus listeners, text watchers,
     * subBtnState, regSub and setViewShow all branch on it. Tapping register_otherTV flips it.
     */
    private int Activity_Type = ACTIVITY_TYPE_REGIST;
    /**
     * Start of the verification-code countdown in seconds. Each HANDLER_UP_CODE message is one
     * second, so 180 blocks a new request for three minutes.
     */
    private int codeTime = 180;
    /**
     * Agreement state. It is flipped on every checkbox change instead of being read from
     * isChecked, so it matches the box only while both start unchecked. subBtnState will not
     * enable submission while it is false.
     */
    private boolean flag = false;
    public static boolean PassFlag = false;
    private AppCompatCheckBox mRead;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 123, the VerifiedActivity launched from the HAVE_NOT_IDCARD dialog,
        // combined with result 111 continues the login. Every other return closes the screen.
        if (requestCode == 123 && resultCode == 111) {
            progressManager.show();
            // Repeats settLogin on a worker thread, using the reply and password saved by the
            // earlier call, now that verification may have filled in the ID card.
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    try {
                        int state = settLogin(userJSON, password);
                        // State 2 opens the nickname dialog and state 0 moves on to the bind
                        // check. State 1 posts nothing, so the screen stays as it is.
                        if (state == 2) {
                            Message message = Message.obtain();
                            message.what = HAVE_NICK;
                            message.arg1 = userJSON.getInt("userid");
                            handler.sendMessage(message);
                        } else if (state == 0) {

                            // accountBind returns false after it has posted CHECK_BIND; that
                            // dialog finishes the screen itself. So finish here only when nothing
                            // is left to bind.
                            if (accountBind()) {
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            finish();
        }

    }

    /**
     * Values of Message.what for handler. The two ACTIVITY_TYPE_* constants are the values of
     * Activity_Type, not message codes.
     */
    private static final int HANDLER_UP_CODE = 1;
    private static final int HAVE_NOT_IDCARD = 5;
    private static final int ACTIVITY_TYPE_REGIST = 1;
    private static final int ACTIVITY_TYPE_PHONE_REGIST = 2;
    private static final int CHECK_BIND = 6;
    private static final int HAVE_NICK = 7;

    /**
     * Built during field initialisation with the no-argument constructor, so it runs on the thread
     * that created the activity. Worker threads post their results here to reach the UI.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UP_CODE:
                    // Countdown tick: arg1 is the seconds left. From 180 the label reads "180S",
                    // then "179S" one second later, and so on. At 0 it shows "get the code again"
                    // and unlocks the phone field and the code button.
                    int time = msg.arg1;
                    regist_rep_codeTV.setText(time + "S");
                    if (time == 0) {
                        regist_rep_codeTV.setText("重新获取验证码");
                        registUserET.setFocusableInTouchMode(true);
                        regist_rep_codeTV.setEnabled(true);
                    } else {
                        // Message.obtain(this) targets this same handler, so the chain runs until
                        // 0 or until removeMessages(HANDLER_UP_CODE) cancels the pending tick.
                        Message message = Message.obtain(this);
                        message.what = HANDLER_UP_CODE;
                        message.arg1 = time - 1;
                        handler.sendMessageDelayed(message, 1000);
                    }
                    break;
                case HAVE_NOT_IDCARD:
                    // Asks the user to complete real-name verification. Only the confirm button
                    // does anything: it opens VerifiedActivity for result 123. Cancel leaves the
                    // screen open.
                    new SelectDialogActivity(RegisterActivity.this) {
                        @Override
                        public void dialogSubmit() {
                            Intent intent = new Intent(RegisterActivity.this, VerifiedActivity.class);
                            // userID is written by settLogin only when the fetched profile has no
                            // ID card, which is exactly the case that posts this message.
                            intent.putExtra("userID", userID);
                            startActivityForResult(intent, 123);
                        }

                        @Override
                        public void dialogCancel() {
                        }
                    }.show();
                    break;

                case CHECK_BIND:
                    // arg2 is the count parsed by accountBind.
                    int arg = msg.arg2;
                    Log.e("LZW", "arg是多少" + arg);
                    String text = "";
                    // The cases read as a sum of 1 for phone, 2 for security question and 4 for
                    // email. For example, 5 lists phone and email, and 6 lists security question
                    // and email. Any value above 7 leaves the text empty.
                    if (arg == 7) {
                        text = "手机号,密保，邮箱";
                    } else if (arg == 6) {
                        text = "密保,邮箱";
                    } else if (arg == 5) {
                        text = "手机号,邮箱";
                    } else if (arg == 4) {
                        text = "邮箱";
                    } else if (arg == 3) {
                        text = "手机号,密保";
                    } else if (arg == 2) {
                        text = "密保";
                    } else if (arg == 1) {
                        text = "手机";
                    }
                    // The message says "not bound:" followed by the list. Both buttons finish the
                    // screen, and "go bind" first opens UserBindActivity.
                    new AlertDialog.Builder(RegisterActivity.this)
                            .setIcon(R.mipmap.icon_login)
                            .setTitle("账号绑定")
                            .setMessage("未绑定" + text)
                            .setPositiveButton("前往绑定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(getBaseContext(), UserBindActivity.class));
                                    finish();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .show();
                    break;
                case HAVE_NICK:
                    Log.e("SetUserInfo", "" + msg.arg1);
                    // msg.arg1 carries the numeric userid from the saved reply into the dialog.
                    SetNickDialog dialog = new SetNickDialog(RegisterActivity.this, msg.arg1) {
                        @Override
                        public void setNickCall(String nickName) {
                            dismiss();
                            try {

                                // After the nickname is submitted, settLogin runs again on the
                                // saved reply. If the fetched nick is still empty, equal to the
                                // account name or the placeholder "社区玩家", state 2 reopens this
                                // dialog.
                                int state = settLogin(userJSON, password);
                                if (state == 2) {
                                    Message message = Message.obtain();
                                    message.what = HAVE_NICK;
                                    message.arg1 = userJSON.getInt("userid");
                                    handler.sendMessage(message);
                                } else if (state == 0) {
                                    if (accountBind()) {
                                        finish();
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    };
                    dialog.show();

            }
        }
    };
    /**
     * The last reply and password handed to settLogin, kept for the retries in onActivityResult
     * and the nickname dialog. In the phone flows password stays null, so settLogin falls back to
     * the reply's "pass" field.
     */
    private JSONObject userJSON = null;
    private String userID = "";
    private String password = "";

    /**
     * Reads the account's bind status from the JavaScript bridge and returns true when nothing is
     * left to bind. It relies on MainViewAvtivity.mUserInfo, which the three-argument settLogin
     * refreshes, so it is only called after a state-0 login.
     */
    private boolean accountBind() {
        String question2 = MainViewAvtivity.getmJs().getQuestion2(MainViewAvtivity.mUserInfo.getAccount());
        // The status string must have at least four ":::"-separated fields, and the fourth holds
        // the unbound count. For example, "a:::b:::c:::5" yields 5, posts CHECK_BIND and returns
        // false, while a fourth field of "0" returns true.
        String[] strs = question2.split(":::");
        Log.e("LZW", strs[3]);
        if (Integer.parseInt(strs[3]) > 0) {
            int num = Integer.parseInt(strs[3]);
            Message msg = Message.obtain();
            msg.what = CHECK_BIND;
            msg.arg2 = num;
            handler.sendMessage(msg);
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The agreement link, accountBind and settLogin all call methods on getmJs() without a
        // null check, so a bridge is created here before any of them can run.
        if (MainViewAvtivity.getmJs() == null) {
            MainViewAvtivity.setmJs(new JavaScriptObject(this, "NO"));
        }
        initView();
        progressManager = new ProgressManager(this);
        // Success dialog ("registration successful"). registerFun shows it when a username sign-up
        // ends in state 0, and its button closes it and then the screen.
        manager = new ToastManager(this).setContext("注册成功");
        manager.setBtnCenter("确定", v -> {
            manager.close();
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // Also closes the progress overlay, so any path that finishes the screen removes the
        // spinner.
        super.finish();
        progressManager.close();
    }

    private void initView() {
        loginTextTV = (TextView) findViewById(R.id.regist_text);
        mAgreement = (TextView) findViewById(R.id.tv_agreement);
        mRead = (AppCompatCheckBox) findViewById(R.id.read);
        close = findViewById(R.id.close);
        regist_to_login = findViewById(R.id.regist_to_login);
        regSub = (TextView) findViewById(R.id.regist_sub);

        registUserET = (EditText) findViewById(R.id.regist_user);
        userClear = findViewById(R.id.regist_user_clear);
        regist_bing_and_reg = findViewById(R.id.regist_bing_and_reg);


        registerPassET = (EditText) findViewById(R.id.regist_password);
        passShowIV = (ImageView) findViewById(R.id.regist_pass_show);//密码显示按钮
        reqPassShow = (ImageView) findViewById(R.id.req_pass_show);
        passClear = findViewById(R.id.regist_pass_clear);

        passReqET = (EditText) findViewById(R.id.regist_password_req);
        passReqClear = findViewById(R.id.regist_pass_req_clear);

        register_otherTV = (TextView) findViewById(R.id.register_other);
        regist_rep_codeTV = (TextView) findViewById(R.id.regist_rep_code);


        passShowIV.setOnClickListener(this);
        reqPassShow.setOnClickListener(this);
        userClear.setOnClickListener(this);
        passClear.setOnClickListener(this);
        passReqClear.setOnClickListener(this);
        regSub.setOnClickListener(this);
        regist_bing_and_reg.setOnClickListener(this);
        close.setOnClickListener(this);
        regist_to_login.setOnClickListener(this);
        register_otherTV.setOnClickListener(this);
        regist_rep_codeTV.setOnClickListener(this);
        mRead.setOnClickListener(this);
        mAgreement.setOnClickListener(this);
        // Unticking (flag becomes false) warns that the user agreement must be accepted and
        // disables submission. Ticking re-evaluates the button through subBtnState.
        mRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                flag = !flag;
                if (!flag) {
                    Toast toast = Toast.makeText(RegisterActivity.this, "请查看并同意《用户注册服务协议》！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    regSub.setEnabled(false);
                } else {
                    subBtnState();
                }
            }
        });
        editTextFun();

        //非5qwan渠道时使用应用图标
        if (!"5qwan".equals(Sdk.CID)) {
            ImageView imageView = (ImageView) findViewById(R.id.imageView3);
            imageView.setImageResource(R.drawable.ic_launcher);
        }
    }

    /**
     * Wires the three input fields: focus listeners, an Enter blocker and character filters. The
     * watchers call subBtnState after every change, including programmatic setText("") from
     * setViewShow and the clear buttons.
     */
    private void editTextFun() {

        /**
         * edittext失去焦点的处理
         */
        registUserET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon appears only while the field both has focus and holds text. The
                // text watcher below handles changes made while it is focused.
                if (hasFocus && registUserET.getText().length() > 0) {
                    userClear.setVisibility(View.VISIBLE);
                } else {
                    userClear.setVisibility(View.GONE);
                }
            }
        });
        registerPassET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && registerPassET.getText().length() > 0) {
                    passClear.setVisibility(View.VISIBLE);
                } else {
                    passClear.setVisibility(View.GONE);
                }
                // The show-password toggles apply only in username mode. Phone mode hides them in
                // setViewShow and never shows them here.
                if (Activity_Type == ACTIVITY_TYPE_REGIST) {
                    if (hasFocus) {
                        passShowIV.setVisibility(View.VISIBLE);
                    } else {
                        passShowIV.setVisibility(View.GONE);
                    }
                }
            }
        });
        passReqET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && passReqET.getText().length() > 0) {
                    passReqClear.setVisibility(View.VISIBLE);
                } else {
                    passReqClear.setVisibility(View.GONE);
                }
                if (Activity_Type == ACTIVITY_TYPE_REGIST) {
                    if (hasFocus) {
                        reqPassShow.setVisibility(View.VISIBLE);
                    } else {
                        reqPassShow.setVisibility(View.GONE);
                    }
                }
            }
        });

        /**
         * 输入框禁止回车键
         */
        registUserET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //回车键
                return keyCode == KeyEvent.KEYCODE_ENTER;
            }
        });

        /**
         * 过滤特殊字符和空格
         */
        registUserET.addTextChangedListener(new LimitInputTextWatcher(registUserET, "[^a-z|0-9|_]") {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() > 0) {
                    userClear.setVisibility(View.VISIBLE);
                } else {
                    userClear.setVisibility(View.GONE);
                }
                //手机号注册
                if (Activity_Type == ACTIVITY_TYPE_PHONE_REGIST) {
                    // A phone number is taken to be complete at exactly 11 characters. Only then
                    // can a code be requested.
                    if (s.length() == 11) {
                        regist_rep_codeTV.setEnabled(true);
                    } else {
                        regist_rep_codeTV.setEnabled(false);
                    }
                }
                subBtnState();
            }
        });
        // [^!-~] matches everything outside printable ASCII from '!' to '~', so spaces and
        // non-ASCII characters fall in the matched set.
        registerPassET.addTextChangedListener(new LimitInputTextWatcher(registerPassET, "[^!-~]") {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() > 0) {
                    passClear.setVisibility(View.VISIBLE);
                } else {
                    passClear.setVisibility(View.GONE);
                }
                subBtnState();
            }
        });
        passReqET.addTextChangedListener(new LimitInputTextWatcher(passReqET, "[^!-~]") {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() > 0) {
                    passReqClear.setVisibility(View.VISIBLE);
                } else {
                    passReqClear.setVisibility(View.GONE);
                }
                subBtnState();
            }
        });


    }

    /**
     * 控制登录按钮的可用型
     */
    private void subBtnState() {
        if (Activity_Type == ACTIVITY_TYPE_PHONE_REGIST) {
            // Phone mode needs an 11-character number and a 6-character code in the second field.
            // Anything else disables both submit buttons.
            if (registUserET.getText().length() == 11 && registerPassET.getText().length() == 6) {
                if (!flag) {
                    // When the agreement is not accepted, this only shows the warning. It leaves
                    // the button's enabled state as it is; the checkbox listener disabled it when
                    // the box was unticked.
                    Toast toast = Toast.makeText(this, "请查看并同意《用户注册服务协议》！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    regSub.setEnabled(true);
                    // The bind-and-register button is usable only after sendPhoneCode has made it
                    // visible for an already-bound number.
                    if (regist_bing_and_reg.getVisibility() == View.VISIBLE) {
                        regist_bing_and_reg.setEnabled(true);
                    } else {
                        regist_bing_and_reg.setEnabled(false);
                    }
                }
            } else {
                regSub.setEnabled(false);
                regist_bing_and_reg.setEnabled(false);
            }
        } else if (Activity_Type == ACTIVITY_TYPE_REGIST) {
            // Only the lengths of the two passwords are compared here. "abc123" and "abc124" would
            // enable the button, and regSub then rejects them with the mismatch message.
            if (registerPassET.getText().toString().isEmpty() || passReqET.getText().toString().isEmpty() || registerPassET.getText().toString().length() != passReqET.getText().toString().length()) {
                regSub.setEnabled(false);
            } else if (registUserET.getText().length() > 0) {
                if (!flag) {
                    Toast toast = Toast.makeText(this, "请查看并同意《用户注册服务协议》！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    regSub.setEnabled(true);
                }
            } else {
                regSub.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == passShowIV) {
            // The caret position is saved before setInputType and restored after it, so it stays
            // where it was.
            int i = registerPassET.getSelectionEnd();
            // The tag holds the toggle state: null means the next tap masks the password, and a
            // non-null tag means it unmasks it.
            if (passShowIV.getTag() == null) {
                passShowIV.setTag("");
                passShowIV.setImageResource(R.mipmap.net1798_login_pwd_hidden);
                registerPassET.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                passShowIV.setTag(null);
                passShowIV.setImageResource(R.mipmap.net1798_login_pwd_show);
                registerPassET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            registerPassET.setSelection(i);
        } else if (view == reqPassShow) {
            int i = passReqET.getSelectionEnd();
            if (reqPassShow.getTag() == null) {
                reqPassShow.setTag("");
                reqPassShow.setImageResource(R.mipmap.net1798_login_pwd_hidden);
                passReqET.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                reqPassShow.setTag(null);
                reqPassShow.setImageResource(R.mipmap.net1798_login_pwd_show);
                passReqET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            passReqET.setSelection(i);
        } else if (view == regist_rep_codeTV) {
            // Locks the number field and disables the button before the request. Both unlock when
            // the countdown reaches 0 or sendPhoneCode fails.
            registUserET.setFocusableInTouchMode(false);
            regist_rep_codeTV.setEnabled(false);
            sendPhoneCode();
        } else if (view == register_otherTV) {
            // Blocks repeat taps while the mode flips and setViewShow rebuilds the form.
            register_otherTV.setClickable(false);
            if (Activity_Type == ACTIVITY_TYPE_REGIST) {
                Activity_Type = ACTIVITY_TYPE_PHONE_REGIST;
            } else if (Activity_Type == ACTIVITY_TYPE_PHONE_REGIST) {
                Activity_Type = ACTIVITY_TYPE_REGIST;
            }
            setViewShow();
            register_otherTV.setClickable(true);
        } else if (view == close) {
            finish();
        } else if (view == regist_to_login) {
            startActivity(new Intent(getBaseContext(), LoginActivity.class));
            finish();
            // Passing 0 and 0 swaps to the login screen without a transition animation.
            overridePendingTransition(0, 0);
        } else if (view == userClear) {
            registUserET.setFocusableInTouchMode(true);
            // Clearing fires the text watcher, which in phone mode disables the code button until
            // 11 digits are typed again. Removing the pending tick stops the countdown from
            // re-enabling it at 0.
            registUserET.setText("");
            handler.removeMessages(HANDLER_UP_CODE);
        } else if (view == passClear) {
            registerPassET.setText("");
        } else if (view == regist_bing_and_reg) {
            // The spinner stays up until unBangRegist closes it on the UI thread at the end of its
            // work.
            progressManager.show();
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    unBangRegist();
                }
            });
        } else if (view == regSub) {
            regSub();
        } else if (view == passReqClear) {
            passReqET.setText("");
        } else if (view == mAgreement) {
            //协议用户注册服务协议
            MainViewAvtivity.getmJs().OpenUrl("useragrement.html", "");
        }
    }

    /**
     * Phone-mode "bind and register" for a number that already has an account. It runs on a worker
     * thread and always closes the progress overlay when done.
     */
    private void unBangRegist() {
        final JSONObject object = new JSONObject();
        try {
            object.put("telnum", registUserET.getText().toString().trim());
            // In phone mode the password field holds the SMS code.
            object.put("code", registerPassET.getText().toString().trim());
        } catch (JSONException e1) {

        }
        String wc = Sdk.getSdk().req_Now("quick_unbund", object.toString());
        try {
            JSONObject in = new JSONObject(wc);
            JSONObject pan = in.getJSONObject("value");
            JSONObject da = pan.getJSONObject("data");
            // When rst is true, settLogin picks the next step: 1 asks for real-name verification,
            // 2 asks for a nickname, 0 finishes. When rst is false, the server's own msg is shown.
            if (da.getBoolean("rst")) {
                int state = settLogin(da, null);
                if (state == 1) {
                    handler.sendEmptyMessage(HAVE_NOT_IDCARD);
                } else if (state == 2) {
                    Message message = Message.obtain();
                    message.what = HAVE_NICK;
                    message.arg1 = da.getInt("userid");
                    handler.sendMessage(message);
                } else if (state == 0) {
                    finish();
                }
            } else {
                //注册失败
                toast(da.getString("msg"));

            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            // A reply that is missing value, data or rst lands here with "registration failed".
            toast("注册失败");
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressManager.close();
            }
        });
    }


    /**
     * Phone-number registration, called from regSub's worker thread. Both branches run settLogin
     * on the reply, so even a reply with rst false can log the user in.
     */
    private void phoneRegist(String tel, String code) {
        JSONObject object = null;
        object = new JSONObject();
        try {
            object.put("telnum", tel);
            object.put("code", code);
            object.put("xs_id", "");
        } catch (JSONException e) {
        }
        String wc = Sdk.getSdk().req_Now("quick_regist", object.toString());
        try {
            JSONObject in = new JSONObject(wc);
            JSONObject pan = in.getJSONObject("value");
            JSONObject da = pan.getJSONObject("data");
            // When rst is true, state 0 finishes the screen.
            if (da.getBoolean("rst")) {
                int state = settLogin(da, null);
                if (state == 1) {
                    handler.sendEmptyMessage(HAVE_NOT_IDCARD);
                } else if (state == 2) {
                    {
                        Message message = Message.obtain();
                        message.what = HAVE_NICK;
                        message.arg1 = da.getInt("userid");
                        handler.sendMessage(message);
                    }
                } else if (state == 0) {
                    finish();
                }
            } else {
                // When rst is false, states 1 and 2 still continue to verification or nickname,
                // but state 0 shows the server msg instead of finishing.
                int state = settLogin(da, null);
                if (state == 1) {
                    handler.sendEmptyMessage(HAVE_NOT_IDCARD);
                } else if (state == 2) {
                    Message message = Message.obtain();
                    message.what = HAVE_NICK;
                    message.arg1 = da.getInt("userid");
                    handler.sendMessage(message);
                } else if (state == 0) {
                    toast(da.getString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            toast("注册失败");
        }
    }

    /**
     * 手机登录
     *
     * @param tel
     * @param code
     */
    private void phoneReq(String tel, String code) {
        JSONObject object = null;
        object = new JSONObject();
        try {
            object.put("telnum", tel);
            object.put("code", code);
        } catch (JSONException e) {
        }
        // quick_login logs in with the phone number and code. The reply handling matches
        // phoneRegist's success branch, and failure shows the server msg or "login failed".
        String wc = Sdk.getSdk().req_Now("quick_login", object.toString());
        try {
            JSONObject in = new JSONObject(wc);
            JSONObject pan = in.getJSONObject("value");
            JSONObject da = pan.getJSONObject("data");
            if (da.getBoolean("rst")) {
                int state = settLogin(da, null);
                if (state == 1) {
                    handler.sendEmptyMessage(HAVE_NOT_IDCARD);
                } else if (state == 2) {
                    {
                        Message message = Message.obtain();
                        message.what = HAVE_NICK;
                        message.arg1 = da.getInt("userid");
                        handler.sendMessage(message);
                    }
                } else if (state == 0) {
                    finish();
                }
            } else {
                toast(da.getString("msg"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
            toast("登录失败");
        }
    }


    /**
     * 提交注册或手机登录
     */

    private void regSub() {
        if (Activity_Type == ACTIVITY_TYPE_REGIST) {
            // Values are trimmed before validation, so surrounding spaces count neither toward the
            // password length nor toward the match.
            String user = registUserET.getText().toString().trim();
            String pass = registerPassET.getText().toString().trim();
            String passReq = passReqET.getText().toString().trim();
            if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pass) || TextUtils.isEmpty(passReq)) {
                toast("用户名或密码为空");
            } else if (!pass.equals(passReq)) {
                toast("两次输入的密码不一致");
            } else if (pass.length() < 6) {
                toast("密码长度不能小于6位");
            } else {
                progressManager.show();
                // Only the lowercase MD5 hex of the password is sent, and the same value is later
                // stored by settLogin.
                registerFun(user, Md5.exec(pass).toLowerCase());
            }
        } else if (Activity_Type == ACTIVITY_TYPE_PHONE_REGIST) {
            progressManager.show();
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    // The button text set by sendPhoneCode chooses the call: "直接登录" (log in
                    // directly) for a bound number, "注册" (register) otherwise. With neither text,
                    // no request is sent and the spinner just closes.
                    if ("直接登录".equals(regSub.getText())) {
                        phoneReq(registUserET.getText().toString().trim(), registerPassET.getText().toString().trim());
                    } else if ("注册".equals(regSub.getText())) {
                        phoneRegist(registUserET.getText().toString().trim(), registerPassET.getText().toString().trim());
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressManager.close();
                        }
                    });
                }
            });
        }
    }

    /**
     * Requests an SMS code on a worker thread. A successful reply sets the submit mode from its
     * "bang" flag and starts the countdown, and any failure is toasted and unlocks the field and
     * button.
     */
    private void sendPhoneCode() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                final JSONObject object = new JSONObject();
                try {
                    object.put("telnum", registUserET.getText().toString().trim());
                    object.put("type", "2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String wc = Sdk.getSdk().req_Now("get_verify_code_app", object.toString());
                try {
                    // An empty reply is reported as a network connection error before any parsing.
                    if (TextUtils.isEmpty(wc)) {
                        throw new BaseException("网络连接错误");
                    } else {
                        JSONObject pan = new JSONObject(wc).getJSONObject("value");
                        JSONObject da = pan.getJSONObject("data");
                        // Only data.code 3 counts as success. Any other code becomes an exception
                        // carrying the server's msg.
                        if (da.getInt("code") != 3) {
                            throw new Exception(da.getString("msg"));
                        }
                        final int time = codeTime;
                        final int bind = da.getInt("bang");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // bang 1 means the number already has an account: the screen
                                // offers direct login and the bind-and-register button. bang 0
                                // means a fresh registration.
                                if (bind == 1) {
                                    toast("手机已绑定账户,可直接登录");
                                    regSub.setText("直接登录");
                                    regist_bing_and_reg.setVisibility(View.VISIBLE);
                                } else if (bind == 0) {
                                    regSub.setText("注册");
                                }
                            }
                        });
                        // codeTime is never 0 in the shown code, so the countdown starts from 180.
                        if (time == 0) {
                            throw new Exception("未知错误");
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handler.removeMessages(HANDLER_UP_CODE);
                                    // arg1 carries the starting seconds. The handler does not read
                                    // arg2. Earlier ticks are removed first so two countdowns
                                    // cannot run at once.
                                    Message message = Message.obtain(handler, HANDLER_UP_CODE, time, 1);
                                    handler.sendMessage(message);
                                }
                            });
                        }
                    }
                } catch (final Exception e) {
                    // Parse failures get a fixed "data parsing error" text, and every other
                    // exception shows its own message, including the server msg.
                    if (e instanceof JSONException) {
                        //解析存在错误
                        toast("数据解析错误");
                    } else {
                        toast(e.getMessage());
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            registUserET.setFocusableInTouchMode(true);
                            regist_rep_codeTV.setEnabled(true);
                        }
                    });
                }
            }
        });
    }


    /**
     * 控制页面显示
     */
    private void setViewShow() {
        // Rebuilds the form for the Activity_Type that onClick has just set, and stops any running
        // countdown first.
        handler.removeMessages(HANDLER_UP_CODE);
        if (Activity_Type == ACTIVITY_TYPE_PHONE_REGIST) {
            register_otherTV.setText(R.string.register_other);
            Drawable accountDw;
            Drawable logPwdDw;
            // The getDrawable overload that takes a Theme exists only from Lollipop on, so older
            // devices use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                accountDw = getResources().getDrawable(R.mipmap.ic_login_phone, null);
                logPwdDw = getResources().getDrawable(R.mipmap.ic_login_code, null);
            } else {
                accountDw = getResources().getDrawable(R.mipmap.ic_login_phone);
                logPwdDw = getResources().getDrawable(R.mipmap.ic_login_code);
            }


            // Icons are square, sized to the field height minus 5dp on each side. For example, if
            // dp2px(5) returns 10, a 60px-tall field gets a 40×40 icon. A field that has not been
            // laid out yet reports height 0.
            int px2 = UiUtils.dp2px(5);
            accountDw.setBounds(0, 0, registUserET.getHeight() - px2 * 2, registUserET.getHeight() - px2 * 2);
            logPwdDw.setBounds(0, 0, registerPassET.getHeight() - px2 * 2, registerPassET.getHeight() - px2 * 2);
            registUserET.setCompoundDrawables(accountDw, null, null, null);
            registerPassET.setCompoundDrawables(logPwdDw, null, null, null);

            passReqET.setVisibility(View.GONE);
            registUserET.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The second field holds the numeric SMS code in phone mode, so both fields take
            // digits only.
            registerPassET.setInputType(InputType.TYPE_CLASS_NUMBER);
            regist_rep_codeTV.setVisibility(View.VISIBLE);
            registUserET.setHint(R.string.phone);
            registerPassET.setHint(R.string.code);
            regist_rep_codeTV.setText(R.string.obtain_code);
            passShowIV.setVisibility(View.GONE);
            reqPassShow.setVisibility(View.GONE);
            // Clearing fires the text watchers, which run subBtnState in the new mode and so
            // disable submission until the new fields are filled.
            registUserET.setText("");
            registerPassET.setText("");
        }
        if (Activity_Type == ACTIVITY_TYPE_REGIST) {
            register_otherTV.setText(R.string.register_quick);
            Drawable accountDw;
            Drawable logPwdDw;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                accountDw = getResources().getDrawable(R.mipmap.ic_login_account, null);
                logPwdDw = getResources().getDrawable(R.mipmap.ic_login_pwd, null);
            } else {
                accountDw = getResources().getDrawable(R.mipmap.ic_login_account);
                logPwdDw = getResources().getDrawable(R.mipmap.ic_login_pwd);
            }


            int px2 = UiUtils.dp2px(5);
            accountDw.setBounds(0, 0, registUserET.getHeight() - px2 * 2, registUserET.getHeight() - px2 * 2);
            logPwdDw.setBounds(0, 0, registerPassET.getHeight() - px2 * 2, registerPassET.getHeight() - px2 * 2);
            registUserET.setCompoundDrawables(accountDw, null, null, null);
            registerPassET.setCompoundDrawables(logPwdDw, null, null, null);

            passReqET.setVisibility(View.VISIBLE);
            registUserET.setInputType(InputType.TYPE_CLASS_TEXT);
            registerPassET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            registerPassET.setVisibility(View.VISIBLE);
            regist_rep_codeTV.setVisibility(View.GONE);
            registUserET.setHint(R.string.user);
            registerPassET.setHint(R.string.password);
            registUserET.setText("");
            registerPassET.setText("");
            passReqET.setText("");
        }
        // Both modes end with the bind button and all clear icons hidden and the number field
        // focusable again, undoing any lock left by a code request.
        regist_bing_and_reg.setVisibility(View.GONE);
        userClear.setVisibility(View.GONE);
        passClear.setVisibility(View.GONE);
        passReqClear.setVisibility(View.GONE);
        registUserET.setFocusableInTouchMode(true);
        registUserET.setFocusable(true);
    }

    /**
     * 正常用户注册
     *
     * @param user
     * @param pass
     */
    private void registerFun(String user, final String pass) {
        // Request body for user_regist. pass arrives already MD5-hashed from regSub.
        JSONObject object = new JSONObject();

        try {
            object.put("user", user);
            object.put("pass", pass);
            object.put("xs_id", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String wc = Sdk.getSdk().req_Now("user_regist", object.toString());
                try {
                    JSONObject in = new JSONObject(wc);
                    JSONObject pan = in.getJSONObject("value");
                    JSONObject da = pan.getJSONObject("data");
                    if (da.getBoolean("rst")) {
                        // The hashed password goes into settLogin, which saves it for the later
                        // retry and profile requests.
                        int state = settLogin(da, pass);
                        if (state == 1) {
                            handler.sendEmptyMessage(HAVE_NOT_IDCARD);
                        } else if (state == 2) {
                            Message message = Message.obtain();
                            message.what = HAVE_NICK;
                            message.arg1 = da.getInt("userid");
                            handler.sendMessage(message);
                        } else if (state == 0) {
                            // State 0 shows the success dialog instead of finishing at once. Its
                            // button finishes the screen.
                            manager.show();
                        }
                    } else {
                        // Code 4 gets a specific "username already exists, log in or register
                        // again" message. Other failures show the server msg.
                        int c = da.getInt("code");
                        if (c == 4) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtils.Toast(RegisterActivity.this, "用户名已存在，请直接登录或重新注册");
                                }
                            });
                        } else {
                            toast(da.getString("msg"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    toast("注册失败");

                }
                // Runs after both success and failure, so the spinner always closes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressManager.close();
                    }
                });
            }
        });

    }


    /**
     * 返回 1：未实名认证或登录后仍未实名，2：需要设置昵称，0：登录完成
     */
    private int settLogin(JSONObject da, String pass) throws JSONException {
        // Saved for the retries in onActivityResult and the nickname dialog. The original pass is
        // stored, so a null for phone logins stays null and each retry reads "pass" from the reply
        // again.
        userJSON = da;
        password = pass;
        int result = 1;
        // This local shadows the field, which is why the no-ID-card branch writes this.userID
        // explicitly.
        String userID = String.valueOf(da.getInt("userid"));

        if (TextUtils.isEmpty(pass)) {//如果密码为空，说明是手机登录，取json中的密码
            pass = da.getString("pass");
        }
        Router.getRouter().setLocalString("mystr", pass);
        Router.getRouter().setLocalString("ltoken", da.getString("ltoken"));
        // Fetches the profile by userid and the mystr credential passed in the query string, then
        // parses it with Gson into UserInfo.
        String userString = Fhttp.POSTHttpAsy(AllPublicData.RequestUrl + "?sign=GetUserInfo&userid=" + userID + "&mystr=" + pass);
        Gson gson = new Gson();
        UserInfo userInfo = gson.fromJson(userString, UserInfo.class);
        // An empty ID card keeps result 1 and records the id for VerifiedActivity.
        if (!userInfo.getIdcard().isEmpty()) {
            // A nick that is empty, equal to the account name or equal to the placeholder "社区玩家"
            // counts as unset, so result 2 asks for one before completing the login.
            if (userInfo.getNick().equals("") || userInfo.getNick().equals(userInfo.getAccount()) || userInfo.getNick().equals("社区玩家")) {
                result = 2;
            } else {
                // Result 0 only when the full login runs and the refreshed profile has an ID card.
                // Otherwise the result stays 1, but userID is not updated on this path.
                if (!settLogin(da, pass, true)) {
                    result = 0;
                }
            }

        } else {
            this.userID = userID;
        }
        return result;
    }

    /**
     * Completes the login. It marks the SDK user as logged in, stores tokens and credentials,
     * switches the push tag and refreshes the bridge's view of the user. It returns true when the
     * refreshed profile still has no ID card.
     */
    private boolean settLogin(JSONObject da, String pass, Boolean isLgoin) throws JSONException {
        da.getString("uid");
        String user = da.getString("user");
        String token = da.getString("token");
        da.getString("bang");
        if (TextUtils.isEmpty(pass)) {//如果密码为空，说明是手机登录，取json中的密码
            pass = da.getString("pass");
        }
        // The stored SdkUser is updated with the numeric id and name, marked logged in and not a
        // visitor, then written back with putUser.
        UserConfig userConfig = new UserConfig(this.getApplicationContext());
        SdkUser user1 = userConfig.getUser();
        user1._id = da.getInt("userid");
        user1.name = user;
        user1.isLogin = true;
        user1.isVisitor = false;
        AllPublicData.UserId = user1._id;
        userConfig.putUser(user1);
        Router.getRouter().setLocalString("user_token", token);
        Router.getRouter().setLocalString("user_userid", String.valueOf(user1._id));
        // Drops the "unLogin" push tag and registers for push under the user name.
        XGPushManager.deleteTag(this.getBaseContext(), "unLogin");
        XGPushManager.registerPush(this.getBaseContext(), user1.name);
        Router.getRouter().setLocalString("mystr", pass);
        Router.getRouter().setLocalString("ltoken", da.getString("ltoken"));
        MainViewAvtivity.getmJs().MyDiID();
        MainViewAvtivity.getmJs().UpWeb();
        // MainViewAvtivity.mUserInfo is replaced here, and insertUser, accountBind and the return
        // value below all read the new value. So these bridge calls must come before them.
        String user_Info = MainViewAvtivity.getmJs().GetUserInfo();
        MainViewAvtivity.mUserInfo = UserInfo.objectFromData(user_Info);
        MainViewAvtivity.getmJs().SendMessage("", "user_login", 0);
        // Saves the account locally with its nick, password credential and ltoken.
        UserSQL.getInstance(this).insertUser(MainViewAvtivity.mUserInfo.getUserid(), MainViewAvtivity.mUserInfo.getAccount(), MainViewAvtivity.mUserInfo.getNick(), pass, false, da.getString("ltoken"), false);
        progressManager.close();
        return MainViewAvtivity.mUserInfo.getIdcard().isEmpty();
    }

    /**
     * Hands the text to HandlerUtils.postMain as a TOAST message instead of calling Toast
     * directly. The worker-thread paths above use this to report results.
     */
    private void toast(String str) {
        Message msg = new Message();
        msg.what = HandlerUtils.TOAST;
        msg.obj = str;
        HandlerUtils.postMain(msg);
    }
}
