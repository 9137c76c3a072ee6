/*
 * Runs a change-password screen whose fields depend on a server answer. onCreate hides the three
 * password inputs and the submit button, then asks the server on a worker thread whether the
 * account is a phone user. If so, only the new and repeat fields appear; otherwise the
 * old-password field is shown as well. Focus and text listeners feed setOne, setTwo and setThree,
 * which show the reveal and clear controls and enable submit once the visible fields hold at least
 * 6 characters. onClick validates the input locally, posts the new password on a worker thread,
 * and on success logs out and opens the login screen.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.listener.DefTextWatcher;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.manager.ToastManager;
import com.ixnebex.lyc.jufeng.game.view.LimitInputTextWatcher;
import com.ixnebex.sdk.utils.ItemView;
import com.net1798.sdk.utils.Md5;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends Activity implements View.OnClickListener{
    private static final String TAG = "ChangePwdActivity";
    /**
     * Old, new and repeated password inputs, in that order; "one" in every other field name refers
     * to the old-password row.
     */
    private EditText inputOneET,inputTwoET,inputThreeET;
    private TextView pass_sub,change_content;
    /**
     * Show/hide toggles, one per input, visible only while their input has focus and text.
     */
    AppCompatCheckBox oneShowCB,twoShowCB, threeShowCB;
    /**
     * Created in onResume and dropped in onDestroy; onClick depends on it being set.
     */
    private ToastManager toastManager;
    /**
     * Clear buttons for the three inputs; onClick empties the matching field.
     */
    View oneClean,twoClean,threeClean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        findViewById(R.id.title_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_name)).setText("修改密码");
        initView();
        // Keeps all inputs hidden until the background check decides which of them to reveal.
        viewNone();
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                // Runs off the UI thread, so every view change below is posted back with
                // runOnUiThread.
                String data = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl,"sign=isPhoneUser");
                try {
                    // Boolean.valueOf is true only for the text "true" in any letter case, so
                    // false, null or any other reply throws into the catch branch, which asks for
                    // the old password.
                    if(!Boolean.valueOf(data)){throw new Exception();}
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPrompt("[*]"+"\t该账号无初始密码，可直接设置新密码；\n\n"+
                                    "[*]"+"\t密码长度6~20个字符；\n\n"+
                                    "[*]"+"\t建议至少包含字母、数字、英文标点符号中的两种。");
                            // inputOneET stays GONE here, and setTwo and setThree read that
                            // through isShown to skip its length check.
                            inputTwoET.setVisibility(View.VISIBLE);inputThreeET.setVisibility(View.VISIBLE);pass_sub.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputOneET.setVisibility(View.VISIBLE);inputTwoET.setVisibility(View.VISIBLE);inputThreeET.setVisibility(View.VISIBLE);pass_sub.setVisibility(View.VISIBLE);
                            inputOneET.requestFocus();
                            setPrompt("[*]"+"\t需要验证原密码，才可以修改新密码；\n\n"+
                                    "[*]"+"\t密码长度6~20个字符；\n\n"+
                                    "[*]"+"\t建议至少包含字母、数字、英文标点符号中的两种。");
                        }
                    });
                }

            }
        });

    }

    private void setPrompt(String text) {
        change_content.setText(text);
        ItemView.TextViewDraw(change_content,getPackageName());
    }
    private void viewNone(){
        // GONE rather than INVISIBLE, so isShown on inputOneET stays false until a branch of the
        // server check makes it visible.
        inputOneET.setVisibility(View.GONE);inputTwoET.setVisibility(View.GONE);inputThreeET.setVisibility(View.GONE);pass_sub.setVisibility(View.GONE);
    }
    private void initView() {
        inputOneET = findViewById(R.id.input_one);inputTwoET = findViewById(R.id.input_two);inputThreeET = findViewById(R.id.input_three);
        pass_sub = findViewById(R.id.btn);change_content = findViewById(R.id.change_content);
        oneShowCB = findViewById(R.id.one_show_hidden);twoShowCB = findViewById(R.id.two_show_hidden);threeShowCB = findViewById(R.id.three_show_hidden);
        oneClean = findViewById(R.id.one_clean);twoClean = findViewById(R.id.two_clean);threeClean = findViewById(R.id.three_clean);
        oneClean.setOnClickListener(this);twoClean.setOnClickListener(this);threeClean.setOnClickListener(this);

        // Checked shows the text as plain text; unchecked restores the masked password variation.
        oneShowCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    inputOneET.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    inputOneET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        twoShowCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    inputTwoET.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    inputTwoET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        threeShowCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    inputThreeET.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    inputThreeET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        inputOneET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setOne(hasFocus);
            }
        });
        // Any edit, including clearing through oneClean, refreshes the controls as if focused, so
        // an empty field hides them and disables submit.
        inputOneET.addTextChangedListener(new DefTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                setOne(true);
            }
        });
        inputTwoET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setTwo(hasFocus);
            }
        });

        // The pattern matches every character outside the printable ASCII range '!' to '~', which
        // also covers spaces and non-ASCII text. super runs first so that watcher handles the edit
        // before setTwo reads the length.
        inputTwoET.addTextChangedListener(new LimitInputTextWatcher(inputTwoET,"[^!-~]"){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                setTwo(true);
            }
        });

        inputThreeET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setThree(hasFocus);
            }
        });
        // Same pattern and order as the new-password watcher, applied to the repeat field.
        inputThreeET.addTextChangedListener(new LimitInputTextWatcher(inputThreeET,"[^!-~]"){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                setThree(true);
            }
        });

        pass_sub.setOnClickListener(this);
    }

    private void setOne(boolean hasFocus) {
        // The toggle appears only when the field has focus and is non-empty; the clear button
        // below follows the same rule.
        if(inputOneET.length()>0 && hasFocus){
            oneShowCB.setVisibility(View.VISIBLE);
        }else {
            oneShowCB.setVisibility(View.GONE);
        }
        if(hasFocus && inputOneET.length()>0){
            oneClean.setVisibility(View.VISIBLE);
        }else {
            oneClean.setVisibility(View.GONE);
        }
        // All three inputs must reach 6 characters. For example, with 6, 8 and 5 characters the
        // button stays disabled. No isShown check is needed here, because this row only receives
        // events while it is visible.
        if(inputOneET.length()>5 && inputTwoET.length()>5 && inputThreeET.length()>5){
            pass_sub.setEnabled(true);
        }else{
            pass_sub.setEnabled(false);
        }
    }
    private void setTwo(boolean hasFocus) {
        if(inputTwoET.length()>0 && hasFocus){
            twoShowCB.setVisibility(View.VISIBLE);
        }else {
            twoShowCB.setVisibility(View.GONE);
        }
        if(hasFocus && inputTwoET.length()>0){
            twoClean.setVisibility(View.VISIBLE);
        }else {
            twoClean.setVisibility(View.GONE);
        }
        // When the old field is hidden (phone-user path), only the new and repeat lengths count.
        // For example, new 7 and repeat 7 enables submit even though the old field is empty.
        if(inputOneET.length()>5 || !inputOneET.isShown()){
            if(inputTwoET.length()>5 && inputThreeET.length()>5){
                pass_sub.setEnabled(true);
            }else{
                pass_sub.setEnabled(false);
            }
        }else{
            pass_sub.setEnabled(false);
        }
    }
    private void setThree(boolean hasFocus) {
        if(inputThreeET.length()>0 && hasFocus){
            threeShowCB.setVisibility(View.VISIBLE);
        }else {
            threeShowCB.setVisibility(View.GONE);
        }
        if(hasFocus && inputThreeET.length()>0){
            threeClean.setVisibility(View.VISIBLE);
        }else {
            threeClean.setVisibility(View.GONE);
        }
        // Same enable rule as setTwo, so whichever field changed last leaves the button in a
        // consistent state.
        if(inputOneET.length()>5 ||!inputOneET.isShown()){
            if(inputTwoET.length()>5 && inputThreeET.length()>5){
                pass_sub.setEnabled(true);
            }else{
                pass_sub.setEnabled(false);
            }
        }else{
            pass_sub.setEnabled(false);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Created lazily, so returning to the screen reuses the existing instance.
        if(toastManager==null){
            toastManager = new ToastManager();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn:{
                // Blocks repeat submits while the request is checked or in flight; every failure
                // path sets it back to clickable.
                pass_sub.setClickable(false);
                // Values are trimmed, but the enable checks counted untrimmed lengths, so padded
                // input can pass the 6-character gate with fewer real characters.
                final String old=inputOneET.getText().toString().trim();
                final String news=inputTwoET.getText().toString().trim();
                final String rep=inputThreeET.getText().toString().trim();
                // Checked only when the old field is visible: the lowercase MD5 of the entered old
                // password must equal the locally stored "mystr" value. The old password is never
                // sent to the server.
                if(inputOneET.isShown() && !Router.getRouter().getLocalString("mystr").equals(Md5.exec(old).toLowerCase())){
                    toastManager.setContext("\n原密码输入有误，请重新输入");
                    toastManager.setBtnCenter("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toastManager.close();
                        }
                    });
                    toastManager.show();
                    pass_sub.setClickable(true);
                    // Leaves the switch, so the mismatch check and the request are skipped.
                    break;

                }
                // Compares the trimmed strings, so "abc123 " and "abc123" count as equal.
                if(!news.equals(rep)) {
                    toastManager.setContext("\n两次密码输入不一致，请重新输入");
                    toastManager.setBtnCenter("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toastManager.close();
                        }
                    });
                    toastManager.show();
                    pass_sub.setClickable(true);
                    break;
                }
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {

                        // Only the new password is posted, URL-encoded into the form body.
                        String modpass = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl,"sign=ModPass&pass="+Uri.encode(rep));
                        try {
                            // Only code 0 counts as success. Any other code, or a reply that is
                            // not JSON, falls through to the failure toast below.
                            int code = new JSONObject(modpass).getInt("code");
                            if(code == 0){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ChangePwdActivity.this.getBaseContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // Logs out, opens the login screen and closes this activity. The
                                // return skips the failure toast, and the button stays unclickable
                                // because the screen is closing.
                                MainViewAvtivity.getmJs().Logout();
                                MainViewAvtivity.getmJs().StartLoginActivity();
                                ChangePwdActivity.this.finish();
                                return;
                            }
                        } catch (JSONException e) {e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChangePwdActivity.this.getBaseContext(), "修改失败", Toast.LENGTH_SHORT).show();
                                // Re-enables submit so the user can try again after a failure.
                                pass_sub.setClickable(true);
                            }
                        });

                    }
                });
            }break;

            // Setting empty text triggers the field's text watcher, which hides its controls and
            // disables submit.
            case R.id.one_clean:inputOneET.setText("");break;
            case R.id.two_clean:inputTwoET.setText("");break;
            case R.id.three_clean:inputThreeET.setText("");break;

            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the manager created in onResume and nulls it so a later onResume makes a new
        // one.
        toastManager.clear();
        toastManager =null;
    }
}
