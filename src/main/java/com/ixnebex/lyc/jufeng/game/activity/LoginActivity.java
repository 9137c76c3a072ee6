/*
 * Runs the app's login screen, which has three ways in: account name plus password, phone number
 * plus SMS code, and a QQ, WeChat or Weibo identity. Each way sends its request through
 * Sdk.req_Now on a ThreadManager worker, then hands the response to LoginSett. LoginSett fetches
 * the full user record and returns a mark: 1 means ID verification is missing, 2 means the
 * nickname is missing, and 0 means the session was fully set up. Marks and warnings go to the
 * Handler, which shows the dialogs on the UI thread. A third-party id that is not linked yet opens
 * a LoginRegistManager panel, whose login and regist callbacks bind or register it. Activity_Type,
 * usedThree, mBindId and mBindType hold state across calls, so loginAgain can repeat the last
 * attempt after the user fills in missing data.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnebex.jufeng.base.BaseApplication;
import com.ixnebex.jufeng.base.data.ServerUrl;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.app.App.MyAppcation;
import com.ixnebex.lyc.app.tools.Fhttp;
import com.ixnebex.lyc.app.tools.StringUtils;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.BindUser;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.listener.DefTextWatcher;
import com.ixnebex.lyc.jufeng.game.manager.LoginRegistManager;
import com.ixnebex.lyc.jufeng.game.manager.ProgressManager;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.manager.ToastManager;
import com.ixnebex.lyc.jufeng.game.mvp.BaseException;
import com.ixnebex.lyc.jufeng.game.recycler.LoginArrayAdapter;
import com.ixnebex.lyc.jufeng.game.server.CheckTokenService;
import com.ixnebex.lyc.jufeng.game.server.PromptService;
import com.ixnebex.lyc.jufeng.game.server.SocketService;
import com.ixnebex.lyc.jufeng.game.sql.UserSQL;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.utils.Utils;
import com.ixnebex.lyc.jufeng.game.wxapi.CallBack;
import com.ixnebex.lyc.jufeng.game.wxapi.WXEntryActivity;
import com.net1798.sdk.Sdk;
import com.net1798.sdk.user.SdkUser;
import com.net1798.sdk.user.UserConfig;
import com.net1798.sdk.utils.JFConstants;
import com.net1798.sdk.utils.Md5;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoginRegistManager.LoginFunc so the bind/register panel opened for an unlinked
 * third-party id can call back into login() and regist().
 */
public class LoginActivity extends Activity implements View.OnClickListener, LoginRegistManager.LoginFunc {
    private static final String TAG = "LoginActivity";
    /**
     * Account/password mode; login_code_btn toggles Activity_Type between this value and
     * ACTIVITY_TYPE_PHONE_LOGIN.
     */
    private static final int ACTIVITY_TYPE_LOGIN = 1;
    private static final int ACTIVITY_TYPE_PHONE_LOGIN = 2;
    /**
     * Message code for the SMS countdown; it must differ from HAVE_IDCARD (4), CHECK_BIND (5) and
     * HAVE_NICK (6), which share the same Handler.
     */
    private static final int HANDLER_UP_CODE = 1;

    /**
     * When a login completes, LoginSett posts this Run once on the UI thread and then sets it back
     * to null, so each assignment runs at most once.
     */
    public static Run LoadingOver = null;

    private TextView loginTextTV, login_req_code;

    private ImageView qqLogin, wxLogin, wbLogin;
    private IWXAPI wxapi;

    private View loginRegisterV, forget_pass, close;//注册
    private ImageView passShowIV;
    private EditText loginPassET;
    private TextView login_code_btn;
    private AppCompatCheckBox pass_remember;

    private AutoCompleteTextView loginUserET;
    private View userCleanV, passCleanV, loginSubV;//清除
    /**
     * Read by setViewShow, by the text and focus listeners and by onClick to decide which form
     * rules apply; it starts in account mode.
     */
    private int Activity_Type = ACTIVITY_TYPE_LOGIN;

    /**
     * Countdown length in seconds, used when the code request returns code 3; with code 2 the
     * server sends the remaining time instead.
     */
    private int codeTime = 180;
    private Tencent mTencent;
    //微博
    private SsoHandler mSsoHandler;
    private Oauth2AccessToken mAccessToken;
    /**
     * Set at the start of useThreeLogin. bindAccount, registerBindFun, bindReqFun and loginAgain
     * reuse these values later, so they describe the last third-party attempt.
     */
    private String mBindId, mBindType;
    /**
     * Holds the checkLogin result whenever it is not 1, which is the case that opens the
     * bind/register panel.
     */
    private int mBindCode;
    private ToastManager toastManager;
    /**
     * Result of registering with the WeChat API in initCard; the WeChat button uses it as its
     * check that WeChat is available.
     */
    private boolean wxInstall;
    private InputMethodManager inputMethodManager;
    private ProgressManager progressManager;
    private LoginRegistManager registManager;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UP_CODE:
                    int time = msg.arg1;
                    // Shows the seconds left, e.g. "57S"; at zero the text is replaced and both
                    // the code button and the phone field become usable again.
                    login_req_code.setText(time + "S");
                    if (time == 0) {
                        login_req_code.setText("重新获取验证码");
                        login_req_code.setEnabled(true);
                        loginUserET.setFocusableInTouchMode(true);
                    } else {
                        // Schedules the next tick one second later with arg1 one lower, so a start
                        // of 3 shows 3S, 2S, 1S, 0S and then the retry text.
                        Message msg1 = Message.obtain(this);
                        msg1.what = HANDLER_UP_CODE;
                        msg1.arg1 = time - 1;
                        this.sendMessageDelayed(msg1, 1000);
                    }
                    break;
                // Sent when LoginSett returns 1. Submit opens VerifiedActivity for VerifiedUserID
                // with request code 110; onActivityResult calls loginAgain when that activity
                // answers 111.
                case HAVE_IDCARD:

                    new SelectDialogActivity(LoginActivity.this) {

                        @Override
                        public void dialogSubmit() {
                            Intent i = new Intent(LoginActivity.this,VerifiedActivity.class);
                            i.putExtra("userID",VerifiedUserID);
                            LoginActivity.this.startActivityForResult(i,110);
                        }

                        @Override
                        public void dialogCancel() {

                        }
                    }.show();
                    break;
                case CHECK_BIND:
                    // arg2 carries the number read by accountBind from the fourth ":::" field of
                    // the account's question data.
                    int arg = msg.arg2;
                    Log.e("LZW", "arg是多少" + arg);

                    String bindName = "";
                    // The values act as sums of 1 (phone), 2 (security question) and 4 (email).
                    // For example 5 = 1 + 4 lists phone and email, and 7 lists all three.
                    if (arg == 1) {
                        bindName = "手机";
                    } else if (arg == 2) {
                        bindName = "密保";
                    } else if (arg == 3) {
                        bindName = "手机号,密保";
                    } else if (arg == 4) {
                        bindName = "邮箱";
                    } else if (arg == 5) {
                        bindName = "手机号,邮箱";
                    } else if (arg == 6) {
                        bindName = "密保,邮箱";
                    } else if (arg == 7) {
                        bindName = "手机号,密保，邮箱";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setIcon(R.mipmap.icon_login);
                    builder.setTitle("账号绑定");
                    // A number outside 1 to 7 leaves bindName empty, so the message reads only
                    // "未绑定".
                    builder.setMessage("未绑定" + bindName);
                    // Both buttons finish this activity. The positive button first opens
                    // UserBindActivity; making the dialog non-cancelable forces one of the two
                    // choices.
                    builder.setPositiveButton("前往绑定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(getBaseContext(), UserBindActivity.class));
                            finish();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

                    builder.setCancelable(false);
                    builder.show();

                    break;
                //用户昵称
                case HAVE_NICK:
                    Log.e("SetUserInfo", "" + msg.arg1);
                    new SetNickDialog(LoginActivity.this, msg.arg1) {
                        @Override
                        public void setNickCall(String nick) {
                            Log.e("LZW", "asdasdfdsf");

                            dismiss();
                            // Repeats the last login so LoginSett reloads the user and, with the
                            // nickname now set, can reach the completion branch.
                            loginAgain();
                        }
                    }.show();
                    break;
            }
        }
    };
    //界面弹出
    AlertDialog NickDialog;
    //跳出标识
    private int flag = 0;
    /**
     * QQ login listener passed to mTencent.login. Errors and cancels close the progress overlay;
     * success turns the QQ token into a unionid.
     */
    IUiListener loginIUI = new IUiListener() {
        @Override
        public void onComplete(final Object o) {
            // Work moves to a worker because the unionid lookup below is a blocking HTTP call.
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    try {
                        if (o instanceof JSONObject) {
                            JSONObject o1 = (JSONObject) o;
                            if (o1.getInt("ret") == 0) {
                                final String token = o1.getString("access_token");
                                // The QQ graph "me" endpoint returns its JSON wrapped in a
                                // callback call, so the text between the first "(" and the first
                                // ")" is cut out and parsed. For example, callback(
                                // {"unionid":"u1"} ); becomes {"unionid":"u1"}.
                                byte[] res = Fhttp.HttpBytes(ServerUrl.of("https://graph.qq.com/oauth2.0/me?unionid=1&access_token=") + token);
                                String callBack = new String(res);
                                callBack = (callBack.substring(callBack.indexOf("(") + 1));
                                callBack = (callBack.substring(0, callBack.indexOf(")")).trim());
                                String openid = new JSONObject(callBack).getString("unionid");
                                // The unionid becomes the third-party id with type "qqopenid";
                                // loginAgain later derives "qq" from that type.
                                useThreeLogin(openid, "qqopenid", "qq");
                            }
                        }
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressManager.close();
                            }
                        });
                    }

                }
            });
        }

        @Override
        public void onError(UiError uiError) {
            progressManager.close();
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "QQ登录取消");
            progressManager.close();
            toast("登录取消");
        }
    };
    //是否用了第三方登陆
    private int usedThree = USED_NULL;
    //第三方登陆调用  USED_NULL
    private static final int USED_NULL = 0;
    private static final int USED_WX = 1;
    private static final int USED_QQ = 2;
    private static final int USED_WB = 3;
    /**
     * Handler message codes for the ID-verification dialog, the unbound-contact warning and the
     * nickname dialog.
     */
    private static final int HAVE_IDCARD = 4;
    private static final int CHECK_BIND = 5;
    private static final int HAVE_NICK = 6;
    /**
     * Filled by LoginSett when the fetched user has no ID card; the HAVE_IDCARD dialog passes it
     * to VerifiedActivity as "userID".
     */
    private String VerifiedUserID = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Creates the shared JavaScriptObject when none exists, because LoginSett, accountBind and
        // checkLogin all call methods on MainViewAvtivity.getmJs().
        if (MainViewAvtivity.getmJs() == null) {
            MainViewAvtivity.setmJs(new JavaScriptObject(LoginActivity.this, "NO"));
        }
        inputMethodManager= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // initView must run before setViewShow, which reads the views and saved values it binds.
        // The toast and progress managers are created after both, before any click can use them.
        initView();
        initCard();
        setViewShow();
        toastManager = new ToastManager(this);
        progressManager = new ProgressManager(this);
        // Gives the SDK this activity as its current activity.
        Sdk.getSdk().setAct(this);
    }

    @Override
    public void finish() {
        super.finish();
        progressManager.close();
        if (TextUtils.isEmpty(Router.getRouter().getLocalString("mystr"))) {
            openPromptLogin();
        }
    }
    /**
     * Schedules PromptService as job id 1 with a charging requirement. Scheduling again with the
     * same id replaces the pending job rather than adding a second one.
     */
    @TargetApi(21)
    public static void openPromptLogin() {
        Object jobSchedelor = BaseApplication.getCont().getSystemService(JOB_SCHEDULER_SERVICE);
        if (jobSchedelor != null) {
            JobScheduler jobScheduler = (JobScheduler) jobSchedelor;
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(BaseApplication.getCont(), PromptService.class));
            builder.setRequiresCharging(true);
            jobScheduler.schedule(builder.build());
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        loginTextTV = (TextView) findViewById(R.id.login_text);
        login_req_code = (TextView) findViewById(R.id.login_rep_code);

        qqLogin = (ImageView) findViewById(R.id.qq_login);
        wxLogin = (ImageView) findViewById(R.id.wx_login);
        wbLogin = (ImageView) findViewById(R.id.wb_login);

        loginUserET = (AutoCompleteTextView) findViewById(R.id.login_user);
        loginPassET = (EditText) findViewById(R.id.login_password);
        userCleanV = findViewById(R.id.login_user_clear);
        passCleanV = findViewById(R.id.login_pass_clear);
        loginSubV = findViewById(R.id.login_sub);

        pass_remember = (AppCompatCheckBox) findViewById(R.id.pass_remember);
        login_code_btn = (TextView) findViewById(R.id.login_code_btn);
        loginRegisterV = findViewById(R.id.login_register);
        forget_pass = findViewById(R.id.forget_pass);
        close = findViewById(R.id.close);//关闭
        passShowIV = (ImageView) findViewById(R.id.login_pass_show);
        loginTextTV.setTypeface(Typeface.MONOSPACE);
        qqLogin.setOnClickListener(this);
        wxLogin.setOnClickListener(this);
        wbLogin.setOnClickListener(this);
        passShowIV.setOnClickListener(this);
        passCleanV.setOnClickListener(this);
        userCleanV.setOnClickListener(this);
        loginSubV.setOnClickListener(this);
        close.setOnClickListener(this);
        login_code_btn.setOnClickListener(this);
        loginRegisterV.setOnClickListener(this);
        forget_pass.setOnClickListener(this);
        login_req_code.setOnClickListener(this);
        // Writes the remember-password choice to the "savePass" local value. Unchecking also
        // clears the stored hash, unless the password field still shows the marker characters for
        // the stored value.
        pass_remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RouterList.get().value("data_local_push").open("savePass", isChecked);
                if (!isChecked && !loginPassET.getText().toString().contains("\u1314")) {
                    Router.getRouter().setLocalString("userPassRSA", "");
                }
            }
        });

        // Runs after every view is bound, because it installs the adapter and the listeners for
        // both input fields.
        editTextFun();

        //微博初始化
        try {
            // Construction failures are ignored, so mSsoHandler can stay null; onActivityResult
            // checks for null before forwarding.
            mSsoHandler = new SsoHandler(LoginActivity.this);
        } catch (Exception e) {
        }
        //logo
        if (!"5qwan".equals(Sdk.CID)) {
            ((ImageView) findViewById(R.id.imageView3)).setImageResource(R.drawable.ic_launcher);
        }
    }

    private void editTextFun() {
        // LinkedHashMap keeps the order of the stored rows. A username stored twice keeps its
        // first position but takes the later row's password.
        Map<String, String> userMap = new LinkedHashMap<>();
        final JSONArray users = UserSQL.getInstance(this).selectAll();
        for (int i = 0; i < users.length(); i++) {
            try {
                final JSONObject jsOBj = users.getJSONObject(i);
                String username = jsOBj.getString("userName");
                String pass = "";
                // A user who did not choose to be remembered maps to an empty string, which the
                // item-click handler treats as having no stored password.
                if (jsOBj.getBoolean("isRemember")) {
                    pass = jsOBj.getString("password");
                }
                userMap.put(username, pass);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The dropdown lists each distinct stored username once.
        loginUserET.setAdapter(new LoginArrayAdapter<>(this, R.layout.text_view_12sp, new ArrayList<>(userMap.keySet())));

        // Choosing a stored name in account mode saves it as "save_user". A remembered hash goes
        // to "userPassRSA" and the password field shows eight marker characters; otherwise
        // remembering is switched off and the field is cleared.
        loginUserET.setOnItemClickListener((adapterView,view,i,l)->{
            String name = ((TextView) view).getText().toString();
            loginUserET.setText(name);
            loginUserET.setSelection(name.length());
            if (Activity_Type == ACTIVITY_TYPE_LOGIN) {
                String pass = userMap.get(name);
                Router.getRouter().setLocalString("save_user", name);
                if (pass.isEmpty()) {
                    RouterList.get().value("data_local_push").open("savePass", false);
                    Router.getRouter().setLocalString("userPassRSA", "");
                    loginPassET.setText("");
                } else {
                    RouterList.get().value("data_local_push").open("savePass", true);
                    Router.getRouter().setLocalString("userPassRSA", pass);
                    // The marker is set after setText(name) above, because the username watcher
                    // clears the password field on every change.
                    loginPassET.setText("\u1314\u1314\u1314\u1314\u1314\u1314\u1314\u1314");
                }
            }
        });
        // AutoCompleteTextView raises a threshold of 0 or less to 1, so suggestions appear after
        // one character.
        loginUserET.setThreshold(0);
        loginUserET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b && loginUserET.getText().length() > 0) {
                    userCleanV.setVisibility(View.VISIBLE);
                } else {
                    userCleanV.setVisibility(View.GONE);
                }
            }
        });
        // The clear icon shows only while the field has focus and text. The show/hide-password
        // icon follows focus only in account mode, because phone mode hides it in setViewShow.
        loginPassET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && loginPassET.getText().length() > 0) {
                    passCleanV.setVisibility(View.VISIBLE);
                } else {
                    passCleanV.setVisibility(View.GONE);
                }
                if (Activity_Type == ACTIVITY_TYPE_LOGIN) {
                    //获取焦点
                    if (hasFocus) {
                        passShowIV.setVisibility(View.VISIBLE);
                    } else {
                        passShowIV.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Consumes Enter in the username field, so the key does nothing there.
        loginUserET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        //账号
        loginUserET.addTextChangedListener(new DefTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    userCleanV.setVisibility(View.VISIBLE);
                } else {
                    userCleanV.setVisibility(View.GONE);
                }

                if (Activity_Type == ACTIVITY_TYPE_PHONE_LOGIN) {
                    if (editable.length() == 11) {
                        login_req_code.setEnabled(true);
                    } else {
                        login_req_code.setEnabled(false);
                    }
                }

                if (Activity_Type == ACTIVITY_TYPE_LOGIN) {
                    //当输入用户名时,密码设置为空
                    loginPassET.setText("");
                    // The password was just emptied, so in practice this reduces to "name is not
                    // empty": typing "a" enables submit.
                    if (loginPassET.getText().length() > 5 || editable.length() > 0) {
                        loginSubV.setEnabled(true);
                    } else {
                        loginSubV.setEnabled(false);
                    }
                }
            }
        });

        //密码
        loginPassET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    passCleanV.setVisibility(View.VISIBLE);
                } else {
                    passCleanV.setVisibility(View.GONE);
                }
                if (Activity_Type == ACTIVITY_TYPE_PHONE_LOGIN) {
                    // In phone mode, submit is enabled only when the code has exactly 6
                    // characters.
                    if (editable.length() == 6) {
                        loginSubV.setEnabled(true);
                    } else {
                        loginSubV.setEnabled(false);
                    }
                }

                if (Activity_Type == ACTIVITY_TYPE_LOGIN) {
                    // In account mode, submit is enabled when the name is non-empty or the
                    // password has more than 5 characters. Empty fields are still rejected at
                    // submit time.
                    if (loginUserET.getText().length() > 0 || editable.length() > 5) {
                        loginSubV.setEnabled(true);
                    } else {
                        loginSubV.setEnabled(false);
                    }
                }
            }
        });
    }

    //三方
    private void initCard() {
        // Sets up the QQ and WeChat SDK objects with the application context. registerApp's result
        // is kept as wxInstall.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyAppcation.appContext.getApplicationContext());
        wxapi = WXAPIFactory.createWXAPI(MyAppcation.appContext.getApplicationContext(), "YOUR_WX_APP_ID", true);
        wxInstall = wxapi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public void onClick(View view) {
        // Clears the third-party marker first, so a plain submit click leaves loginAgain
        // re-submitting the form.
        usedThree = USED_NULL;
        if (qqLogin == view) {
            progressManager.show();
            usedThree = USED_QQ;
            // The overlay shown here is closed by loginIUI's error and cancel callbacks or by the
            // lookup that follows success.
            mTencent.login(this, "all", loginIUI);
        } else if (loginRegisterV == view) {
            Intent regIntent = new Intent(getBaseContext(), RegisterActivity.class);
            startActivity(regIntent);
            // finish() runs the override above, which may schedule the prompt job before the
            // register screen takes over.
            finish();
            overridePendingTransition(0, 0);
        } else if (forget_pass == view) {
            startActivity(new Intent(getBaseContext(), ForgetPassActivity.class));
        } else if (login_code_btn == view) {
            // The button is disabled while the mode flips and the views are rebuilt, then enabled
            // again.
            login_code_btn.setClickable(false);
            if (Activity_Type == ACTIVITY_TYPE_LOGIN) {
                Activity_Type = ACTIVITY_TYPE_PHONE_LOGIN;
            } else if (Activity_Type == ACTIVITY_TYPE_PHONE_LOGIN) {
                Activity_Type = ACTIVITY_TYPE_LOGIN;
            }
            setViewShow();
            login_code_btn.setClickable(true);
        } else if (close == view) {
            finish();
        } else if (login_req_code == view) {
            // Locks the phone field while a code is requested or counting down. The countdown
            // ending, a failed request or the clear icon unlocks it again.
            loginUserET.setFocusableInTouchMode(false);
            login_req_code.setEnabled(false);
            sendPhoneCode();
        } else if (loginSubV == view) {
            //隐藏掉输入框
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && getCurrentFocus() != null) {
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            if (Activity_Type == ACTIVITY_TYPE_LOGIN) {
                // The entered name is saved as "save_user" before the empty-field check, so even a
                // rejected attempt updates the name restored next time.
                Router.getRouter().setLocalString("save_user", loginUserET.getText().toString().trim());
                String user = loginUserET.getText().toString().trim();

                String pass = loginPassET.getText().toString().trim();
                if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pass)) {
                    toast("用户名或密码为空");
                } else {
                    progressManager.show();
                    // A field containing the marker means the stored hash is sent as-is, with
                    // savePass false so it is not rewritten. Typed text is MD5-hashed to lowercase
                    // hex and may be saved after success.
                    if (pass.contains("\u1314")) {
                        pass = Router.getRouter().getLocalString("userPassRSA");
                        useUserlogin(user, pass, false);
                    } else {
                        useUserlogin(user, Md5.exec(pass).toLowerCase(), true);
                    }
                }
            }
            // A separate if, not an else; Activity_Type does not change between the two checks, so
            // only one branch runs per click.
            if (Activity_Type == ACTIVITY_TYPE_PHONE_LOGIN) {
                Router.getRouter().setLocalString("save_phone", loginUserET.getText().toString().trim());
                // Phone login runs on a worker. The server returns its own "pass", which is stored
                // as "mystr" before LoginSett reads it back for the user-info request.
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        String url = "quick_login";
                        JSONObject json = new JSONObject();
                        try {
                            json.put("telnum", loginUserET.getText().toString().trim());
                            json.put("code", loginPassET.getText().toString().trim());
                        } catch (JSONException e) {
                        }
                        String login = Sdk.getSdk().req_Now(url, json.toString());
                        JSONObject o;
                        try {
                            o = new JSONObject(login);
                            o = o.getJSONObject("value");
                            if (o.getInt("ret") == 0) {
                                JSONObject data = o.getJSONObject("data");
                                boolean rst = data.getBoolean("rst");
                                if (rst) {
                                    Router.getRouter().setLocalString("mystr", data.getString("pass"));
                                    Router.getRouter().setLocalString("ltoken", data.getString("ltoken"));
                                    // 1 means the ID check is needed, 2 means the nickname is
                                    // needed, 0 means the session is set up. Any other value does
                                    // nothing more here.
                                    int mark = LoginSett(data);
                                    //填写真是姓名以及身份证号
                                    if (mark == 1) {
                                        handler.sendEmptyMessage(HAVE_IDCARD);
                                    } else if (mark == 2) {
                                        //填写昵称
                                        Message msg = Message.obtain();
                                        msg.what = HAVE_NICK;
                                        msg.arg1 = data.getInt("userid");
                                        handler.sendMessage(msg);
                                    } else if (mark == 0) {
                                        try {
                                            // Restarts the socket service for the new session;
                                            // failures are ignored so the login still finishes.
                                            SocketService.CloseSocket();
                                            startService(new Intent(LoginActivity.this, SocketService.class));
                                        } catch (Exception ex) {

                                        }
                                        // accountBind returns false after queueing the
                                        // unbound-contact dialog, whose buttons finish the
                                        // activity themselves.
                                        if (accountBind()) {
                                            flag = 3;
                                            finish();
                                        }
                                    }
                                } else {
                                    toast(data.getString("msg"));
                                }
                            } else {
                                toast("登录失败");
                            }
                        } catch (JSONException e) {
                            toast("登录失败");
                        }
                    }
                });
            }
        } else if (passCleanV == view) {
            loginPassET.setText("");
        } else if (userCleanV == view) {
            // Clearing the name also clears the password, unlocks the field and stops any running
            // code countdown.
            loginUserET.setFocusableInTouchMode(true);
            loginUserET.setText("");
            loginPassET.setText("");
            handler.removeMessages(HANDLER_UP_CODE);
        } else if (passShowIV == view) {
            // Saves the cursor position first, because changing the input type can move it; it is
            // restored after the switch.
            int select = loginPassET.getSelectionEnd();
            if (loginPassET.getText().toString().contains("\u1314")) {
                toast("历史密码不可被显示");
            } else {
                // The tag records the state: null switches to the hidden variant and sets a tag, a
                // tag switches to the visible variant and clears it.
                if (passShowIV.getTag() == null) {
                    passShowIV.setTag("");
                    passShowIV.setImageResource(R.mipmap.net1798_login_pwd_hidden);
                    loginPassET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passShowIV.setTag(null);
                    passShowIV.setImageResource(R.mipmap.net1798_login_pwd_show);
                    loginPassET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                loginPassET.setSelection(select);
            }
        } else if (wbLogin == view) {
            // Registers the Weibo listener, which also marks usedThree as Weibo; results arrive
            // through onActivityResult.
            mSsoHandler.authorize(getWeiBoAuthListener());
        } else if (wxLogin == view) {
            if (wxInstall) {
                // Asks WeChat for user-info scope, using the current time as the state value.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = String.valueOf(System.currentTimeMillis());
                final CallBack callBack = getWXCallBack();
                // The callback is stored on WXEntryActivity before the request goes out, so the
                // response can find it; onDestroy clears it again.
                WXEntryActivity.setWXCallBack(callBack);
                wxapi.sendReq(req);
                progressManager.show();
            } else {
                toast("未安装微信,或版本过低");
                progressManager.close();
            }
        }
    }

    /**
     * Requests an SMS code of type "1" for the entered number on a worker. Code 3 starts the full
     * 180-second countdown; code 2 uses the server's "time", for example 42 seconds left; any
     * other code shows the server message.
     */
    private void sendPhoneCode() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                JSONObject json = new JSONObject();
                try {
                    json.put("telnum", loginUserET.getText().toString().trim());
                    json.put("type", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String login = Sdk.getSdk().req_Now("get_verify_code_app", json.toString());

                try {
                    if (TextUtils.isEmpty(login)) {
                        // An empty reply is reported as a connection error through the same catch
                        // block as every other failure.
                        throw new BaseException("网络连接错误");
                    }
                    JSONObject o = new JSONObject(login);
                    o = o.getJSONObject("value");
                    final JSONObject data = o.getJSONObject("data");
                    int code = data.getInt("code");
                    int time;
                    if (code == 3) {
                        time = codeTime;
                    } else if (code == 2) {
                        time = data.getInt("time");
                    } else {
                        throw new Exception(data.getString("msg"));
                    }
                    // A zero time from either branch would end the countdown at once, so it is
                    // treated as an error.
                    if (time == 0) {
                        throw new Exception("未知错误");
                    }
                    final int finalTime = time;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Removes any countdown already running so only one chain of tick
                            // messages exists; arg2 is not read by the handler.
                            handler.removeMessages(HANDLER_UP_CODE);
                            Message msg = Message.obtain(handler, HANDLER_UP_CODE, finalTime, 1);
                            handler.sendMessage(msg);
                        }
                    });

                } catch (Exception e) {
                    // Parse failures get a fixed message and other exceptions show their own
                    // message. In both cases the phone field and code button become usable again.
                    if (e instanceof JSONException) {
                        toast("数据解析错误");
                    } else {
                        toast(e.getMessage());
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginUserET.setFocusableInTouchMode(true);
                            login_req_code.setEnabled(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Rebuilds both input fields for the current mode and stops any countdown first, so switching
     * modes resets the timer.
     */
    private void setViewShow() {
        handler.removeMessages(HANDLER_UP_CODE);
        //手机登录
        if (Activity_Type == ACTIVITY_TYPE_PHONE_LOGIN) {
            login_code_btn.setText(R.string.login_used_account);
            Drawable loginUserDw;
            Drawable logPwdDw;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                loginUserDw = getResources().getDrawable(R.mipmap.ic_login_phone, null);
                logPwdDw = getResources().getDrawable(R.mipmap.ic_login_code, null);
            } else {
                loginUserDw = getResources().getDrawable(R.mipmap.ic_login_phone);
                logPwdDw = getResources().getDrawable(R.mipmap.ic_login_code);
            }
            int pad = UiUtils.dp2px(5);
            // Icon size is 35 dp minus 5 dp padding on each side, i.e. 25 dp. At a density of 2
            // that is 70 − 2 × 10 = 50 px square.
            int w = UiUtils.dp2px(35) - pad * 2;
            loginUserDw.setBounds(0, 0, w, w);
            logPwdDw.setBounds(0, 0, w, w);
            loginUserET.setCompoundDrawables(loginUserDw, null, null, null);
            loginPassET.setCompoundDrawables(logPwdDw, null, null, null);

            // Phone mode limits both fields to digits: the phone number and the numeric code.
            loginPassET.setInputType(InputType.TYPE_CLASS_NUMBER);
            loginUserET.setInputType(InputType.TYPE_CLASS_NUMBER);
            forget_pass.setVisibility(View.GONE);
            login_req_code.setVisibility(View.VISIBLE);
            loginPassET.setText("");
            loginUserET.setHint(R.string.phone);
            loginPassET.setHint(R.string.code);
            login_req_code.setText(R.string.obtain_code);
            passShowIV.setVisibility(View.GONE);
            // Restores the last submitted phone number stored as "save_phone".
            String saveUser = Router.getRouter().getLocalString("save_phone");
            loginUserET.setText(saveUser);
        }
        //用户登录
        if (Activity_Type == ACTIVITY_TYPE_LOGIN) {
            login_code_btn.setText(R.string.login_used_phone);
            Drawable loginUserDw;
            Drawable logPwdDw;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                loginUserDw = getResources().getDrawable(R.mipmap.ic_login_account, null);
                logPwdDw = getResources().getDrawable(R.mipmap.ic_login_pwd, null);
            } else {
                loginUserDw = getResources().getDrawable(R.mipmap.ic_login_account);
                logPwdDw = getResources().getDrawable(R.mipmap.ic_login_pwd);
            }
            int pad = UiUtils.dp2px(5);
            int w = UiUtils.dp2px(35) - pad * 2;
            loginUserDw.setBounds(0, 0, w, w);
            logPwdDw.setBounds(0, 0, w, w);
            loginUserET.setCompoundDrawables(loginUserDw, null, null, null);
            loginPassET.setCompoundDrawables(logPwdDw, null, null, null);

            loginUserET.setInputType(InputType.TYPE_CLASS_TEXT);
            loginPassET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 隐藏密码
            forget_pass.setVisibility(View.VISIBLE);
            login_req_code.setVisibility(View.GONE);
            loginUserET.setHint(R.string.user);
            loginPassET.setHint(R.string.password);
            loginPassET.setText("");
            // Restores the last account name and places the cursor at its end. Setting it fires
            // the username watcher, which clears the password again.
            String saveUser = Router.getRouter().getLocalString("save_user");
            loginUserET.setText(saveUser);
            loginUserET.setSelection(saveUser.length());
            loginUserET.dismissDropDown();
            // If remembering is on and a stored hash exists, the marker is shown. This comes after
            // the name is set so the watcher does not wipe it.
            boolean remember = RouterList.get().value("data_local_pull").callBack(Boolean.class, false, "savePass");
            if (remember) {
                String pass = Router.getRouter().getLocalString("userPassRSA");
                if (!TextUtils.isEmpty(pass)) {
                    loginPassET.setText("\u1314\u1314\u1314\u1314\u1314\u1314\u1314\u1314");
                }
            }
        }
        // Clear icons are hidden and both fields lose focus after the rebuild, whatever the mode.
        passCleanV.setVisibility(View.GONE);
        userCleanV.setVisibility(View.GONE);
        loginUserET.setFocusableInTouchMode(true);
        loginUserET.clearFocus();
        loginPassET.clearFocus();
    }

    /**
     * Lets the catch in useUserlogin tell wrong credentials (non-zero ret or false rst) from
     * connection and parse errors.
     */
    private class LoginErrorException extends Exception {
        public LoginErrorException(String message) {
            super(message);
        }
    }

    /*** pass 密码 Md5加密*/
    private void useUserlogin(final String user, final String pass, final boolean savePass) {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String jsonResult, json_data;
                try {
                    String passWd = pass;
                    JSONObject json = new JSONObject();
                    json.put("user", user);
                    json.put("pass", passWd);
                    json_data = json.toString();
                    jsonResult = Sdk.getSdk().req_Now("user_login", json_data);
                    JSONObject jsonObject2 = new JSONObject(jsonResult);
                    // An outer ret of "0" with no "value" field is reported as a connection error
                    // rather than a credential error.
                    if (jsonObject2.getString("ret").equals("0")) {
                        try {
                            jsonObject2.getString("value");
                        } catch (Exception e) {
                            throw new BaseException("网络连接错误");
                        }
                    }
                    jsonObject2 = jsonObject2.getJSONObject("value");
                    if (TextUtils.isEmpty(jsonResult)) {
                        throw new BaseException("网络连接错误");
                    }
                    int ret = jsonObject2.getInt("ret");
                    if (ret != 0) {
                        Log.i("ret", jsonObject2.getString("ret"));
                        throw new LoginErrorException("login native error");
                    }
                    JSONObject dataJson = jsonObject2.getJSONObject("data");
                    if (!dataJson.getBoolean("rst")) {
                        Log.i("rst", dataJson.getString("rst"));
                        throw new LoginErrorException("login error");
                    }

                    Router.getRouter().setLocalString("mystr", passWd);
                    Router.getRouter().setLocalString("ltoken", dataJson.getString("ltoken"));
                    int mark = LoginSett(dataJson);
                    //填写真是姓名以及身份证号
                    if (mark == 1) {
                        handler.sendEmptyMessage(HAVE_IDCARD);
                    } else if (mark == 2) {
                        //填写昵称
                        Message msg = Message.obtain();
                        msg.what = HAVE_NICK;
                        msg.arg1 = dataJson.getInt("userid");
                        handler.sendMessage(msg);
                    } else if (mark == 0) {
                        try {
                            SocketService.CloseSocket();
                            startService(new Intent(LoginActivity.this, SocketService.class));
                        } catch (Exception ex) {
                        }
                        if (accountBind()) {
                            flag = 2;
                            finish();
                        }
                    }
                    // The hash is stored as "userPassRSA" only for freshly typed passwords and
                    // only while the remember setting is on.
                    if (savePass) {
                        boolean isSave = RouterList.get().value("data_local_pull").callBack(Boolean.class, false, "savePass");
                        if (isSave) {
                            Router.getRouter().setLocalString("userPassRSA", pass);
                        }
                    }
                } catch (Exception e) {
                    // BaseException shows its own text, LoginErrorException the wrong-credentials
                    // text, and anything else a generic login error.
                    if (e instanceof BaseException) {
                        toast(e.getMessage());
                    } else if (e instanceof LoginErrorException) {
                        toast("用户名或密码错误");
                    } else {
                        toast("登录错误");
                        Log.e("LZW", e.getMessage());
                    }
                    e.printStackTrace();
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


    /**
     * Splits the current account's question data on ":::" and reads field index 3 as an integer. A
     * value above 0, for example 3, queues the CHECK_BIND dialog for phone and security question
     * and returns false. It needs MainViewAvtivity.mUserInfo, which LoginSett sets in its mark-0
     * branch.
     */
    private boolean accountBind() {
        boolean isOtherAc = true;
        final String[] args = MainViewAvtivity.getmJs().getQuestion2(MainViewAvtivity.mUserInfo.getAccount()).split(":::");
        Log.e("LZW", args[3]);
        if (Integer.parseInt(args[3]) > 0) {
            int num = Integer.parseInt(args[3]);
            Message msg = Message.obtain();
            msg.what = CHECK_BIND;
            msg.arg2 = num;
            handler.sendMessage(msg);
            isOtherAc = false;
        }
        return isOtherAc;
    }

    //该账号下有其他三方绑定账号
    private void bindReqFun(final String user, final String pass) {
        toastManager.clear();
        toastManager.setTitle(2, "提示");
        String source = "QQ";
        // The label defaults to QQ and changes only for the Weibo and WeChat type names.
        if ("qqopenid".equals(mBindType)) {
            source = "QQ";
        } else if ("wbopenid".equals(mBindType)) {
            source = "微博";
        } else if ("wxunionid".equals(mBindType)) {
            source = "微信";
        }
        toastManager.setContext(String.format("账户%s已绑定其他%s账户", user, source));
        toastManager.setBtnRight("立即登录", 4, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useUserlogin(user, pass, false);
                toastManager.close();
            }
        });
        toastManager.setBtnLeft("绑定其他账户", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registManager.setView(LoginActivity.this);
                toastManager.close();
            }
        });
        toastManager.show();
    }

    /**
     * 登录成功返回的数据
     */
    private int LoginSett(JSONObject jsonObject) throws JSONException {
        int flag = 0;
        String uname = jsonObject.getString("uname");
        String uid = jsonObject.getString("uid");
        String user = jsonObject.getString("user");
        String token = jsonObject.getString("token");
        String bang = jsonObject.getString("bang");
        UserConfig userConfig = new UserConfig(getApplicationContext());
        final String mys = Router.getRouter().getLocalString("mystr");
        String ltoken = Router.getRouter().getLocalString("ltoken");
        //获取用户具体数据
        String userJson = Fhttp.POSTHttpAsy(AllPublicData.RequestUrl + "?sign=GetUserInfo&userid=" + jsonObject.getInt("userid") + "&mystr=" + mys);
        Log.e("LZW看看绑定用户信息", userJson);
        Gson gson = new Gson();
        UserInfo mUserInfo = gson.fromJson(userJson, UserInfo.class);
        // An empty user-info reply shows a toast and leaves flag at 0.
        if (TextUtils.isEmpty(userJson)) {
            toast("账户信息获取失败");
        } else {
            if (mUserInfo.getIdcard().isEmpty()) {
                flag = 1;
                VerifiedUserID = mUserInfo.getUserid();
            } else if (mUserInfo.getNick() == null || mUserInfo.getNick().isEmpty() || mUserInfo.getNick().equals(mUserInfo.getAccount()) || mUserInfo.getNick().equals("社区玩家")) {
                flag = 2;
            } else {
                // Unbinds the previous user's push account before this user's id is bound below.
                if (AllPublicData.UserId != 0) {
                    XGPushManager.delAccount(getBaseContext(), String.valueOf(AllPublicData.UserId));
                }

                MainViewAvtivity.mUserInfo = UserInfo.objectFromData(userJson);

                SdkUser bean = userConfig.getUser();
                bean._id = jsonObject.getInt("userid");
                bean.name = user;
                bean.isLogin = true;
                bean.isVisitor = false;
                // The numeric userid becomes the app-wide UserId and is written into the SDK user
                // config, which is marked logged-in and not a visitor.
                AllPublicData.UserId = bean._id;
                userConfig.putUser(bean);
                Router.getRouter().setLocalString("user_token", token);
                Router.getRouter().setLocalString("user_userid", String.valueOf(bean._id));
                Router.getRouter().setLocalString("user_token", token);

                // The later setResult(69633) in this branch replaces this value, so the caller
                // receives 69633.
                setResult(1);

                Utils.setLoginCookie(token);
                // Passes the new login state to the shared JavaScriptObject after the login cookie
                // is set.
                MainViewAvtivity.getmJs().UpWeb();
                MainViewAvtivity.getmJs().MyDiID();
                MainViewAvtivity.getmJs().SendMessage("", "user_login", 0);

                XGPushManager.deleteTag(getBaseContext(), "unLogin");
                XGPushManager.bindAccount(getBaseContext(), String.valueOf(bean._id));
                startService(new Intent(getBaseContext(), CheckTokenService.class));
                Log.e("remember", "user_name : " + MainViewAvtivity.mUserInfo.getAccount());
                // A marker password means the account row already exists, so only its ltoken is
                // updated. Otherwise the row is deleted and re-inserted with the current hash as
                // remembered.
                if (loginPassET.getText().toString().contains("\u1314")) {
                    UserSQL.getInstance(this).upDate(MainViewAvtivity.mUserInfo.getUserid(), ltoken);
                } else {
                    //对SQL数据库进行操作
                    UserSQL.getInstance(this).deleteUser(MainViewAvtivity.mUserInfo.getUserid());
                    UserSQL.getInstance(this).insertUser(MainViewAvtivity.mUserInfo.getUserid(),
                            MainViewAvtivity.mUserInfo.getAccount(), MainViewAvtivity.mUserInfo.getNick(),
                            mys,
                            true,
                            ltoken, false);
                }
                setResult(69633);
                //如果不是切换账号则执行
                if (!getIntent().getBooleanExtra("切换帐号", false)) {
                    toast("成功登录");
                }
                if (LoadingOver != null) {
                    //执行完毕后赋值为null
                    runOnUiThread(LoadingOver);
                    LoadingOver = null;
                }
            }
        }
        return flag;
    }


    /**
     * 绑定第三方登录
     */
    private void bindAccount(String user, String pass) {
        try {
            JSONObject json = new JSONObject();
            if ("wxunionid".equals(mBindType)) {
                json.put("type", "wx");
            } else if ("qqopenid".equals(mBindType)) {
                json.put("type", "qq");
            } else if ("wbopenid".equals(mBindType)) {
                json.put("type", "wb");
            }
            json.put("openid", mBindId);
            json.put("username", user);
            json.put("password", pass);
            String response = Sdk.getSdk().req_Now("login_bind", json.toString());
            JSONObject jsonObject = new JSONObject(response);
            // A non-zero outer ret gives no message; only the overlay is closed below.
            if (jsonObject.getInt("ret") == 0) {
                JSONObject data = jsonObject.getJSONObject("value").getJSONObject("data");
                if (data.getBoolean("rst")) {

                    Router.getRouter().setLocalString("mystr", pass);
                    Router.getRouter().setLocalString("ltoken", data.getString("ltoken"));

                    //获取用户数据
                    int mark = LoginSett(data);
                    //填写真是姓名以及身份证号
                    if (mark == 1) {
                        handler.sendEmptyMessage(HAVE_IDCARD);
                    } else if (mark == 2) {
                        //填写昵称
                        Message msg = Message.obtain();
                        msg.what = HAVE_NICK;
                        msg.arg1 = data.getInt("userid");
                        handler.sendMessage(msg);
                    } else if (mark == 0) {
                        toast("绑定成功");
                        if ("wxunionid".equals(mBindType)) {
                            // After a complete login, the linked id is also written into the
                            // in-memory user record for the matching provider.
                            MainViewAvtivity.mUserInfo.setWx(mBindId);
                        } else if ("qqopenid".equals(mBindType)) {
                            MainViewAvtivity.mUserInfo.setQq(mBindId);
                        } else if ("wbopenid".equals(mBindType)) {
                            MainViewAvtivity.mUserInfo.setWb(mBindId);
                        }
                        try {
                            SocketService.CloseSocket();
                            startService(new Intent(LoginActivity.this, SocketService.class));
                        } catch (Exception ex) {

                        }
                        if (accountBind()) {
                            finish();
                        }
                    }
                } else {
                    // Code 5 means the account already has another link of this kind, which leads
                    // to the bindReqFun choice dialog.
                    if (data.getInt("code") == 5) {
                        bindReqFun(user, pass);
                    } else {
                        toast(data.getString("msg"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            toast("登录出错");
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressManager.close();
            }
        });
    }

    /**
     * 微博第三方回调
     */
    private WbAuthListener getWeiBoAuthListener() {
        // usedThree is set when the listener is created, i.e. when the Weibo button is pressed,
        // not when authorization succeeds.
        usedThree = USED_WB;
        return new WbAuthListener() {
            @Override
            public void onSuccess(final Oauth2AccessToken oauth2AccessToken) {
                mAccessToken = oauth2AccessToken;
                //id;
                String user_uid = mAccessToken.getUid();
                // The Weibo uid is the third-party id; loginAgain derives "wb" from "wbopenid".
                useThreeLogin(user_uid, "wbopenid", "wb");
            }

            @Override
            public void cancel() {
                progressManager.close();
            }

            @Override
            public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
                Log.e(TAG, "微博登录出错", wbConnectErrorMessage);
                progressManager.close();
            }
        };
    }

    /**
     * 补完昵称或实名之后再登录: 第三方登录用它的 id 再登录一次 (类型 qqopenid 查 qq, wxunionid 查 wx,
     * wbopenid 查 wb), 否则再按一次登录键
     */
    private void loginAgain() {
        // A plain form login is repeated by clicking submit again, so it uses the fields' current
        // contents. A third-party login is repeated with the saved id and type.
        if (usedThree == USED_NULL) {
            onClick(loginSubV);
        } else {
            useThreeLogin(mBindId, mBindType, mBindType.substring(0, 2));
        }
    }

    //第三方登录: checkLogin 返回1时直接登录, 否则绑定或注册
    private void useThreeLogin(final String user_uid, final String openType, final String findType) {
        // Saved before the request so that loginAgain, bindAccount and registerBindFun can reuse
        // them after this call returns.
        mBindId = user_uid;
        mBindType = openType;
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", openType);
                    json.put("openid", user_uid);
                    String login_req = Sdk.getSdk().req_Now("" + JFConstants.REQ_OP_OPENID_LOGIN, json.toString());
                    JSONObject jsonObject = new JSONObject(login_req);
                    // checkLogin may already store "mystr" and "ltoken" from the bind lookup
                    // before LoginSett needs them.
                    int loginCode = checkLogin(jsonObject, findType, user_uid);
                    if (loginCode == 1) {
                        // Parses the reply again to get "data", because checkLogin kept no
                        // reference to it.
                        JSONObject data = new JSONObject(login_req).getJSONObject("value").getJSONObject("data");
                        //获取用户数据
                        int mark = LoginSett(data);
                        //填写真是姓名以及身份证号
                        if (mark == 1) {
                            handler.sendEmptyMessage(HAVE_IDCARD);
                        } else if (mark == 2) {
                            //填写昵称
                            Message msg = Message.obtain();
                            msg.what = HAVE_NICK;
                            msg.arg1 = data.getInt("userid");
                            handler.sendMessage(msg);
                        }
                        // 完善資料的處理
                        else if (mark == 0) {
                            try {
                                SocketService.CloseSocket();
                                startService(new Intent(LoginActivity.this, SocketService.class));
                            } catch (Exception e) {
                            }
                            if (accountBind()) {
                                flag = 2;
                                finish();
                            }
                        }
                    }
                    //没绑定  绑定或者注册
                    else {
                        // Any code other than 1 opens the bind/register panel on the UI thread,
                        // where this activity is registered as its LoginFunc.
                        mBindCode = loginCode;
                        runOnUiThread(() -> {
                            registManager = new LoginRegistManager(inputMethodManager);
                            registManager.setView(LoginActivity.this);
                            registManager.setOnclick(LoginActivity.this);
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast("登录出错");
                }
                // The overlay is closed after both outcomes, including JSON failures.
                runOnUiThread(() -> progressManager.close());
            }
        });
    }

    /**
     * Called by the bind panel. It hashes the password to lowercase MD5, runs bindAccount on a
     * worker, and then runs the panel's callback on that same worker after bindAccount returns.
     */
    @Override
    public void login(final String user, final String pass,final Run run) {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                bindAccount(user, Md5.exec(pass).toLowerCase());
                run.exe();
            }
        });
    }

    /**
     * Same shape as login(), but registerBindFun starts its own worker for the request, so
     * run.exe() can finish before the registration reply arrives.
     */
    @Override
    public void regist(final String user, final String pass,Run run) {

        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                registerBindFun(user, Md5.exec(pass).toLowerCase());
                run.exe();
            }
        });
    }

    /**
     * Builds the register_bind body on the calling thread from the pending third-party id and
     * type, with an empty "xs_id", then sends it on a new worker.
     */
    private void registerBindFun(final String name, final String pass) {
        JSONObject object = new JSONObject();
        try {
            if ("wxunionid".equals(mBindType)) {
                object.put("type", "wx");
            } else if ("qqopenid".equals(mBindType)) {
                object.put("type", "qq");
            } else if ("wbopenid".equals(mBindType)) {
                object.put("type", "wb");
            }
            object.put("openid", mBindId);
            object.put("username", name);
            object.put("password", pass);
            object.put("xs_id", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String regist = Sdk.getSdk().req_Now("register_bind", object.toString());
                try {
                    JSONObject jsonObject = new JSONObject(regist);
                    JSONObject dataJson = jsonObject.getJSONObject("value").getJSONObject("data");
                    // A successful registration follows the same sequence as a login: store the
                    // hash and ltoken, then act on LoginSett's mark.
                    if (dataJson.getBoolean("rst")) {

                        Router.getRouter().setLocalString("mystr", pass);
                        Router.getRouter().setLocalString("ltoken", dataJson.getString("ltoken"));
                        int mark = LoginSett(dataJson);
                        //填写真是姓名以及身份证号
                        if (mark == 1) {
                            handler.sendEmptyMessage(HAVE_IDCARD);
                        } else if (mark == 2) {
                            //填写昵称
                            Message msg = Message.obtain();
                            msg.what = HAVE_NICK;
                            msg.arg1 = dataJson.getInt("userid");
                            handler.sendMessage(msg);
                        }
                        // 完善資料的處理
                        else if (mark == 0) {
                            try {
                                SocketService.CloseSocket();
                                startService(new Intent(LoginActivity.this, SocketService.class));
                            } catch (Exception e) {
                            }
                            if (accountBind()) {
                                finish();
                            }
                        }
                    } else {
                        toast(dataJson.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast("错误");
                }
            }
        });
    }

    /**
     * 微信第三方回调
     */
    private CallBack getWXCallBack() {
        usedThree = USED_WX;
        return new CallBack() {
            @Override
            public void success(final Object baseResp) {
                final String string = RouterList.get().value("data_local_pull").callBack(String.class, "", "WX_UNIONID");
                if (!StringUtils.isEmpty(string)) {
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            try {
                                useThreeLogin(string, "wxunionid", "wx");
                            } catch (Exception e) {
                                progressManager.close();
                            }
                        }
                    });
                } else {
                    progressManager.close();
                }
            }

            @Override
            public void err(Object baseResp) {
                progressManager.close();
            }
        };
    }

    /**
     * When the openid login succeeds, asks the bindaccount service whether the id is linked. A
     * code of 1 stores that account's "mystr" plus the ltoken. Otherwise it returns the server
     * code, or 3 on a JSON error; useThreeLogin logs in directly only for 1.
     */
    private int checkLogin(JSONObject login_req, String type, String id) {
        int code;
        try {
            JSONObject data = login_req.getJSONObject("value").getJSONObject("data");
            if (data.getBoolean("rst")) {
                String bindRet = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl, "sign=bindaccount&type=" + type + "&id=" + id);

                BindUser bindUser = BindUser.objectFromData(bindRet);
                if (bindUser.getCode() == 1) {
                    Router.getRouter().setLocalString("mystr", bindUser.getData().getMystr());
                    Router.getRouter().setLocalString("ltoken", data.getString("ltoken"));
                }
                code = bindUser.getCode();
            } else {
                code = data.getInt("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            code = 3;
        }
        return code;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wxapi.unregisterApp();
        mTencent.logout(MyAppcation.appContext.getApplicationContext());
        handler.removeCallbacksAndMessages(null);
        WXEntryActivity.setWXCallBack(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from WeChat closes the overlay, because the WeChat callback may never report
        // back to this screen.
        if (usedThree == USED_WX) {
            progressManager.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 110 is VerifiedActivity; result 111 repeats the last login once verification is
        // done.
        if(requestCode == 110 && resultCode == 111){
            loginAgain();
        }
        // Passes every result on to the QQ and Weibo SDKs, which pick out their own requests.
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Posts the text to a main-thread handler, so worker threads in this class can call it
     * directly.
     */
    private void toast(String str) {
        Message msg = new Message();
        msg.what = HandlerUtils.TOAST;
        msg.obj = str;
        HandlerUtils.postMain(msg);
    }
}
