/*
 * Resets a forgotten password with two buttons and up to three requests. The code button asks the
 * account SDK to send a verification code to the typed phone number. The submit button first
 * checks the code through quick_login, and only when that reply has rst true does it post a
 * ModPass request through the shared bridge with the new password and the userid and pass values
 * from quick_login. Both buttons go through sdk(), which reads the fields on the UI thread, does
 * the network work on a ThreadManager worker and reports each outcome as a toast.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.net1798.sdk.Sdk;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 找回密码: 绑定的手机收验证码 (get_verify_code_app, type 3), 用手机和验证码验明帐号 (quick_login),
 * 再把密码改成新的 (sign=ModPass)
 */
public class ForgetPassActivity extends Activity {
    private EditText phone, code, pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        phone = findViewById(R.id.forget_phone);
        code = findViewById(R.id.forget_code);
        pass = findViewById(R.id.forget_new_pass);
        findViewById(R.id.close).setOnClickListener(v -> finish());
        findViewById(R.id.forget_get_code).setOnClickListener(v -> sdk("get_verify_code_app", "type", "3"));
        findViewById(R.id.forget_sub).setOnClickListener(v -> {
            // The length check runs before any request, so a password of five characters or fewer
            // after trimming never reaches quick_login; for example "abc12 " trims to 5 characters
            // and is refused.
            if (pass.getText().toString().trim().length() < 6) {
                UiUtils.Toast(this, "密码长度不能小于6位");
            } else {
                sdk("quick_login", "code", code.getText().toString().trim());
            }
        });
    }

    private void sdk(String op, String key, String value) {
        // Field values are read here on the UI thread and captured by the task, so edits made
        // after the tap don't change a request that is already running.
        String telnum = phone.getText().toString().trim();
        String newPass = pass.getText().toString().trim();
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                try {
                    JSONObject json = new JSONObject().put("telnum", telnum).put(key, value);
                    // Both operations expect the reply to be shaped as value.data; if either level
                    // is missing, a JSONException falls through to the network-error toast.
                    JSONObject data = new JSONObject(Sdk.getSdk().req_Now(op, json.toString())).getJSONObject("value").getJSONObject("data");
                    if ("get_verify_code_app".equals(op)) {
                        // Only a code of 3 in the reply is shown as sent; any other value shows
                        // the server's msg.
                        UiUtils.Toast(ForgetPassActivity.this, data.optInt("code") == 3 ? "验证码已发送" : data.optString("msg"));
                    } else if (!data.optBoolean("rst")) {
                        UiUtils.Toast(ForgetPassActivity.this, data.optString("msg", "验证码错误"));
                    } else {
                        // The pass value from the quick_login reply is sent as mystr, the new
                        // password is URL-encoded as UTF-8, and userid is sent as is; getString
                        // throws if either key is absent, which ends in the catch below.
                        String answer = MainViewAvtivity.getmJs(ForgetPassActivity.this).PostData(AllPublicData.RequestUrl, "sign=ModPass&pass=" + URLEncoder.encode(newPass, "UTF-8")
                                + "&userid=" + data.getString("userid") + "&mystr=" + data.getString("pass"));
                        // Success needs a non-empty answer whose code is 0; a missing code
                        // defaults to -1 and counts as failure, and an answer that isn't JSON
                        // throws into the catch.
                        boolean ok = !TextUtils.isEmpty(answer) && new JSONObject(answer).optInt("code", -1) == 0;
                        UiUtils.Toast(ForgetPassActivity.this, ok ? "密码已重置, 请重新登录" : "重置失败");
                        if (ok) {
                            finish();
                        }
                    }
                } catch (Exception e) {
                    UiUtils.Toast(ForgetPassActivity.this, "网络连接错误");
                }
            }
        });
    }
}
