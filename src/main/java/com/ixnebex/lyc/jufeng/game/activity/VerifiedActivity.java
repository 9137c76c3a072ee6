/*
 * Collects a real name and an 18-character ID number, and enables the submit text only while both
 * pass validation. Two text watchers recheck the inputs on every edit and switch numberSub between
 * a clickable green state and a grey disabled state. A tap on submit runs more checks, then sends
 * userid (from the "userID" extra), realname and idcard as JSON through Sdk.req_Now on a worker
 * thread. When the reply's code is 0, it stores both values in MainViewAvtivity.mUserInfo, sets
 * result code 111 and finishes. Any other code, and any parse failure, shows a failure toast
 * instead.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.view.LimitInputTextWatcher;
import com.ixnebex.sdk.utils.Tools;
import com.net1798.sdk.Sdk;
import com.net1798.sdk.utils.JFConstants;
import com.net1798.sdk.utils.Tool;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifiedActivity extends Activity implements View.OnClickListener {
    private TextView numberSub;
    private EditText nameET, numberET;
    private TextView titleName;
    private View back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verified);
        initView();
    }

    /**
     * setView relies on back and titleName, so it must run after they are looked up.
     */
    private void initView() {
        back = findViewById(R.id.title_back);

        titleName = (TextView) findViewById(R.id.title_name);
        setView();

    }

    private void setView() {
        back.setOnClickListener(this);
        titleName.setText("实名认证");
        // Both fields reuse one input-item layout, so the title and edit views are found inside
        // each container by the same ids.
        View nameView = findViewById(R.id.net1798_float_info_name);
        View numberView = findViewById(R.id.net1798_float_info_number);
        numberSub = (TextView) findViewById(R.id.net1798_float_info_number_sub);
        TextView namePrompt = (TextView) nameView.findViewById(R.id.net1798_input_item_title);
        TextView numberPrompt = (TextView) numberView.findViewById(R.id.net1798_input_item_title);
        namePrompt.setText("姓名");
        numberPrompt.setText("身份证");
        nameET = (EditText) nameView.findViewById(R.id.net1798_input_item_cont);
        numberET = (EditText) numberView.findViewById(R.id.net1798_input_item_cont);
        nameET.setInputType(InputType.TYPE_CLASS_TEXT);
        numberET.setInputType(InputType.TYPE_NULL);
        // Only digits and the check character X are accepted
        numberET.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
        TextWatcher numberWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The ID must pass both Tools.isValidate18Idcard and Tool.IdentityNumber for
                // submit to turn green; this watcher does not look at the name.
                if (Tools.isValidate18Idcard(numberET.getText().toString().trim())
                        && Tool.IdentityNumber(numberET.getText().toString().trim())) {
                    numberSub.setClickable(true);
                    numberSub.setBackgroundResource(R.drawable.net1798_66ac33_1234_100_1_);
                    numberSub.setTextColor(0xff66ac33);
                } else {
                    // The "does not exist" toast appears only at exactly 18 characters. A
                    // 17-character entry just stays grey, so partial typing raises no warning.
                    if (numberET.getText().toString().trim().length() == 18){
                        Toast toast = Toast.makeText(getBaseContext(),"该身份证号码不存在",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    numberSub.setClickable(false);
                    numberSub.setBackgroundResource(R.drawable.net1798_999999_1234_100_1_);
                    numberSub.setTextColor(0xff999999);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        numberET.addTextChangedListener(numberWatcher);
        // This watcher applies the same ID checks plus a non-empty trimmed name, so editing the
        // name can re-enable or disable submit.
        nameET.addTextChangedListener(new LimitInputTextWatcher(nameET) {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (Tools.isValidate18Idcard(numberET.getText().toString().trim())
                        && nameET.getText().toString().trim().length() > 0
                        && Tool.IdentityNumber(numberET.getText().toString().trim())) {
                    numberSub.setClickable(true);
                    numberSub.setBackgroundResource(R.drawable.net1798_66ac33_1234_100_1_);
                    numberSub.setTextColor(0xff66ac33);
                } else {
                    numberSub.setClickable(false);
                    numberSub.setBackgroundResource(R.drawable.net1798_999999_1234_100_1_);
                    numberSub.setTextColor(0xff999999);
                }
            }
        });

        numberSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String cardNum = numberET.getText().toString().trim();
                final String realName = nameET.getText().toString().trim();
                // The name needs at least 2 characters after trimming. A 1-character name falls to
                // the else branch, which warns only when the ID is 18 characters long.
                if (realName.length() > 1) {
                    // A false result from Tools.IdCardNum shows the message that minors may not
                    // log in, and returns before any request is sent.
                    if (!Tools.IdCardNum(cardNum)) {
                        Toast toast = Toast.makeText(getBaseContext(), "未成年不可登录游戏，好好学习，天天向上!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                    // The format is checked again at submit time, before anything is sent.
                    if (!Tools.isValidate18Idcard(cardNum)){
                        Toast toast = Toast.makeText(getBaseContext(),"该身份证号码不存在",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                    // The request runs off the UI thread; every view and Toast change is posted
                    // back with runOnUiThread.
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("userid", getIntent().getStringExtra("userID"));
                                object.put("realname", realName);
                                object.put("idcard", cardNum);
                                // The reply must hold value.data.code. A missing key or a non-JSON
                                // reply throws JSONException and leads to the generic failure
                                // toast below.
                                String result = Sdk.getSdk().req_Now(JFConstants.REQ_OP_SET_USER_FCMINFO + "", object.toString());
                                JSONObject object1 = new JSONObject(result).getJSONObject("value").getJSONObject("data");
                                final int code = object1.getInt("code");
                                if (code == 0) {
                                    // The shared user info is updated on the worker thread before
                                    // the UI callback runs.
                                    MainViewAvtivity.mUserInfo.setIdcard(cardNum);
                                    MainViewAvtivity.mUserInfo.setRealname(realName);
                                }
                                VerifiedActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (code == 0) {
                                            Intent intent = new Intent();
                                            // Result code 111 with an empty Intent tells the
                                            // caller that verification succeeded.
                                            setResult(111, intent);
                                            finish();
                                            Toast.makeText(getBaseContext(), "设置成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Appends the server code, so a failure with code 3
                                            // reads as the failure text followed by 3.
                                            Toast.makeText(getBaseContext(), "设置失败" + String.valueOf(code), Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                VerifiedActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getBaseContext(), "设置失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    if (cardNum.length() == 18) {
                        Toast toast = Toast.makeText(getBaseContext(), "请输入真实姓名", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                }
            }
        });
    }


    /**
     * Only the title back view is handled here; submit has its own listener.
     */
    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        }
    }

}
