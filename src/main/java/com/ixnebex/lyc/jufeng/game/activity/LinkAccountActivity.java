/*
 * Checks an account by posting the typed account and password to the server on a worker thread.
 * The profile fields from the reply are stored in instance fields, and then showTip runs on the UI
 * thread. If the id card, phone, email or first security question is missing, the missing items
 * are listed in showmsg and showlay is revealed. Otherwise the local UserInfo is loaded on a
 * worker thread and checkidcard compares the two id cards. A match forwards the profile to
 * VerifyPhoneActivity and closes this screen; a mismatch reveals showlay2.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import org.json.JSONObject;

public class LinkAccountActivity extends Activity {
    TextView titlename, nextstep, login_user,custom,showmsg;
    EditText login_password;
    ImageView titleback,close_lay,Close_lay2;
    UserInfo userInfo;
    LinearLayout showlay,showlay2;
    /**
     * Profile values copied from the server reply in the login_sub handler. showTip and
     * checkidcard read them later on the UI thread, so they only hold meaning after a reply has
     * parsed.
     */
    String muid, realname, idcard, telnum, ques1, ques2, email;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.link_account_activity);
        initview();
    }

    /**
     * Binds every view, then gives each clickable view its own myClick; myClick has no fields, so
     * sharing one instance would behave the same.
     */
    private void initview() {
        titleback = (ImageView) findViewById(R.id.title_back);
        titlename = (TextView) findViewById(R.id.title_name);
        nextstep = (TextView) findViewById(R.id.login_sub);
        showmsg = (TextView) findViewById(R.id.showmsg);
        login_user = (TextView) findViewById(R.id.login_user);
        login_password = (EditText) findViewById(R.id.login_password);
        showlay = (LinearLayout) findViewById(R.id.showlay);
        close_lay = (ImageView) findViewById(R.id.close);
        showlay2 = (LinearLayout) findViewById(R.id.showlay2);
        Close_lay2 = (ImageView) findViewById(R.id.close2);
        custom = (TextView)findViewById(R.id.custom);
        titlename.setText("账号验证");
        Close_lay2.setOnClickListener(new myClick());
        custom.setOnClickListener(new myClick());
        close_lay.setOnClickListener(new myClick());
        titleback.setOnClickListener(new myClick());
        nextstep.setOnClickListener(new myClick());
    }

    /**
     * Dispatches by view id: the custom button opens an external chat URI, back finishes, each
     * close icon hides its own panel, and login_sub runs the account check.
     */
    class myClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.custom:
                    String url="mqqwpa://im/chat?chat_type=crm&uin=100000000&version=1&src_type=web&web_src=http::" + "://wpa.b.qq.com";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    break;
                case R.id.title_back:
                    finish();
                    break;
                case R.id.close:
                    showlay.setVisibility(View.GONE);
                    break;
                case R.id.close2:
                    showlay2.setVisibility(View.GONE);
                    break;
                case R.id.login_sub:
                    // Hides the keyboard before the request is sent; getCurrentFocus is null when
                    // no view holds focus, which is why it is checked.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null && getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Both texts are read here on the UI thread and captured as finals, so the
                    // worker thread never touches the views.
                    final String user = login_user.getText().toString();
                    final String password = login_password.getText().toString();
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            // Both values are URI-encoded so that & or = inside them cannot split
                            // the form body; for example, a password of a&b is sent as a%26b.
                            String datas = "account=" + Uri.encode(user) + "&password=" + Uri.encode(password);
                            String reqNow = MainViewAvtivity.getmJs().encryptionPost("User","check", datas);
                            // An empty reply is reported as a network error, and the reply is not
                            // parsed.
                            if (reqNow.equals("")) {
                                UiUtils.Toast(getBaseContext(), "网络连接错误");
                            } else {
                                try {
                                    // The reply's data member holds an object as text, so it is
                                    // parsed a second time. Any missing key or malformed text
                                    // throws into the catch, which reports a wrong account or
                                    // password.
                                    JSONObject object = new JSONObject(reqNow);
                                    String data = object.getString("data");
                                    JSONObject ob = new JSONObject(data);
                                    muid = ob.getString("id");
                                    realname = ob.getString("realname");
                                    idcard = ob.getString("idcard");
                                    telnum = ob.getString("telnum");
                                    ques1 = ob.getString("question1");
                                    ques2 = ob.getString("question2");
                                    email = ob.getString("email");
                                    // showTip changes views, so it is posted to the UI thread only
                                    // after all seven fields are stored.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showTip();
                                        }
                                    });
                                } catch (Exception e) {
                                    UiUtils.Toast(getBaseContext(), "账号密码错误");
                                }
                            }
                        }
                    });
                    break;

            }
        }

    }

    /**
     * Builds the list of missing items joined with ". ". For example, no id card and no email
     * gives 实名认证. 绑定邮箱. A value counts as missing when it is empty or the text null, which
     * getString returns for a JSON null.
     */
    private void showTip() {
        String msg = "";
        if (idcard == null || idcard.equals("") || idcard.equals("null")) {
            msg += "实名认证";
        }
        if (telnum == null || telnum.equals("") || telnum.equals("null")) {
            if (msg.length() > 0) {
                msg += ". 绑定手机";
            } else {
                msg += "绑定手机";

            }
        }
        if (email.equals("") || email == null || email.equals("null")) {
            if (msg.length() > 0) {
                msg += ". 绑定邮箱";
            } else {
                msg += "绑定邮箱";

            }
        }
        if (ques1.equals("") || ques1 == null || ques1.equals("null")) {
            if (msg.length() > 0) {
                msg += ". 设置密保";
            } else {
                msg += "设置密保";

            }
        }
        // An empty message means every checked item is present, so the flow goes on to the id card
        // comparison; otherwise the list stays visible in showlay.
        showmsg.setText(msg);
        if (msg.equals("")) {
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    // UserInfo.init runs off the UI thread. checkidcard is then posted back
                    // because it starts an activity and changes views.
                    userInfo = UserInfo.init();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkidcard();
                        }
                    });
                }
            });

        } else {
            showlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The server's id card must equal the local user's to continue. On a match, the type verify
     * plus phone, muid, email and both questions go to VerifyPhoneActivity, and finish keeps back
     * navigation from returning here.
     */
    private void checkidcard() {
        if (idcard.equals(userInfo.getIdcard())) {
            Intent intent = new Intent(getBaseContext(),VerifyPhoneActivity.class);
            intent.putExtra("type","verify");
            intent.putExtra("verify_phone",telnum);
            intent.putExtra("muid",muid);
            intent.putExtra("verifyEmail",email);
            intent.putExtra("question1",ques1);
            intent.putExtra("question2",ques2);
            startActivity(intent);
            finish();
        } else {
            showlay2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
