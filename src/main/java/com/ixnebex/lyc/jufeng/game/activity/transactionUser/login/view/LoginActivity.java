/*
 * Hosts the login screen and implements ILoginView for the LoginPresenter it builds in
 * createPresenter. If a token is already present on create, or after any child screen returns, it
 * skips the form and goes straight to the account screen through loginSucceed. Clicks are
 * forwarded to the presenter, which calls back into the getters and display methods here. Two
 * fields hold screen state: NOW_MODEL, the current login mode, and recoverPassword, which stops a
 * password restored from storage from being shown until the field is cleared. Every navigation
 * uses startActivityForResult with request code 1, so returning from any of them repeats the token
 * check.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.TraderUserInfo;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.forgetPassword.view.ForgetActivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.login.presenter.ILoginPresenter;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.login.presenter.LoginPresenter;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.myAccount.view.MyAccountActivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.register.view.RegisterActivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.verifiedIDCard.view.VerifiedActivity;
import com.ixnebex.lyc.jufeng.game.listener.DefTextWatcher;
import com.ixnebex.lyc.jufeng.game.mvp.MvpBaseActivity;

public class LoginActivity extends MvpBaseActivity<ILoginView, ILoginPresenter> implements
        ILoginView,
        View.OnClickListener {
    private EditText userName, password, phone, code;

    private ImageView passSwitch;
    private CheckBox mCheckBox;
    private TextView loginBtn;
    private TextView transitionBtn;
    private LinearLayout phoneLayout,passwordLayout;
    private TextView getCodeBtn;

    /**
     * Starts in password mode; only transitionPhone and transitionPassword change it.
     */
    private int NOW_MODEL = PASSWORD_MODEL;
    private boolean recoverPassword=false; //是否已经恢复了密码

    /**
     * Runs for any request and result code; if a child screen left a token behind, this screen
     * opens the account page and finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断是否已经登录，已经登录的话就结束该页面
        if(!TextUtils.isEmpty(TraderUserInfo.getToken())) {
            loginSucceed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //判断是否已经登录，已经登录的话就结束该页面
        if(!TextUtils.isEmpty(TraderUserInfo.getToken())) {
            // Returns before setContentView and initView, so no view field is set; loginSucceed
            // only starts the account screen and finishes, touching none of them.
            loginSucceed();
            return;
        }

        // Lays content under the status bar with dark status icons;
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the M check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_login_deal);
        initView();
    }

    private void initView() {
        userName = (EditText) findViewById(R.id.et_username);
        password = (EditText) findViewById(R.id.et_password);
        phone = (EditText) findViewById(R.id.et_phone);
        code = (EditText) findViewById(R.id.et_code);

        passSwitch = (ImageView) findViewById(R.id.iv_show_switch);
        mCheckBox = (CheckBox) findViewById(R.id.pass_remember);
        loginBtn = (TextView) findViewById(R.id.login_btn);
        transitionBtn = (TextView) findViewById(R.id.transition_btn);
        phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
        passwordLayout = (LinearLayout) findViewById(R.id.password_layout);
        getCodeBtn = (TextView) findViewById(R.id.get_code);

        // Must run after every field above is found, because recoverData writes into userName,
        // password and mCheckBox through the view methods.
        mPresenter.recoverData();

        findViewById(R.id.cancel).setOnClickListener(this);
        passSwitch.setOnClickListener(this);

        loginBtn.setOnClickListener(this);
        transitionBtn.setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);
        findViewById(R.id.forget_pass).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);



        // 密码改变监听
        password.addTextChangedListener(new DefTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // 当密码长度为0时设置密码不是已经恢复状态
                if(TextUtils.isEmpty(s)){
                    // Only a fully emptied field clears the restored state; deleting part of a
                    // restored password keeps it blocked from being shown.
                    recoverPassword = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel: //返回
                finish();
                break;
            case R.id.get_code: //获取验证码
                mPresenter.sendCode();
                break;
            case R.id.forget_pass: //忘记密码
                toForgetActivity();
                break;
            case R.id.iv_show_switch: //密码可视切换
                // Passes the field's current input type; the presenter decides from it whether to
                // show or hide.
                mPresenter.switchPassword(password.getInputType());
                break;

            case R.id.login_btn: //登录点击
                //收起键盘
                try {
                    // getCurrentFocus() can return null when nothing has focus; the catch swallows
                    // that and any other error so the login call below still runs.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {}
                mPresenter.login();
                break;
            case R.id.transition_btn: //登录方式切换
                mPresenter.transitionState();
                break;
            case R.id.register: //注册点击
                toRegisterActivity();
                break;


        }
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public String getUserName() {
        return userName.getText().toString();
    }

    @Override
    public String getPassword() {
        return password.getText().toString();
    }

    @Override
    public String getPhone() {
        return phone.getText().toString();
    }

    @Override
    public String getCode() {
        return code.getText().toString();
    }

    @Override
    public void showPassword() {
        // A restored password stays masked; each toggle tap reaches here again, so the toast
        // repeats until the field is emptied.
        if (recoverPassword) {
            showToast("历史密码不可被显示");
        } else {
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Puts the cursor after the last character once the input type has changed.
            password.setSelection(password.getText().length());
            // The icon reflects the state now in effect: the show image here, the hidden image in
            // hidePassword.
            Glide.with(LoginActivity.this).load(R.mipmap.net1798_login_pwd_show)
                    .into(passSwitch);
        }
    }

    @Override
    public void hidePassword() {
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setSelection(password.getText().length());
        Glide.with(LoginActivity.this).load(R.mipmap.net1798_login_pwd_hidden)
                .into(passSwitch);
    }

    @Override
    public boolean isRememberPass() {
        return mCheckBox.isChecked();
    }

    @Override
    public void showToast(String txt) {
        super.showToast(txt);
    }

    @Override
    public void loginSucceed() {
        // Opens the account screen with request code 1, then finishes this one.
        toMyAccountsActivity();
        finish();
    }

    @Override
    public void loginFailed(String error) {
        showToast(error);
    }

    @Override
    public void recoverUserName(String userName) {
        this.userName.setText(userName);
        this.userName.setSelection(userName.length());
    }

    @Override
    public void recoverPassword(String password) {
        this.password.setText(password);
        this.password.setSelection(password.length());
        this.mCheckBox.setChecked(true);
        // Marks the text as restored, so showPassword refuses to reveal it until the field is
        // emptied.
        recoverPassword = true;
    }

    @Override
    public void transitionPhone() {
        phoneLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden group's space in the layout, so the visible
        // group does not shift.
        passwordLayout.setVisibility(View.INVISIBLE);
        transitionBtn.setText("使用账号密码登录");
        // This value is what makes the next login read the phone and code fields.
        NOW_MODEL = PHONE_MODEL;
    }

    @Override
    public void transitionPassword() {
        passwordLayout.setVisibility(View.VISIBLE);
        phoneLayout.setVisibility(View.INVISIBLE);
        transitionBtn.setText("使用验证码登录");
        NOW_MODEL = PASSWORD_MODEL;
    }

    @Override
    public int getNowModel() {
        return NOW_MODEL;
    }

    @Override
    public void setCountdown(String txt) {
        getCodeBtn.setText(txt);
    }

    @Override
    public void toForgetActivity() {
        // Request code 1 is shared by every screen started here, and onActivityResult does not
        // check it.
        startActivityForResult(new Intent(this, ForgetActivity.class),1);
    }

    @Override
    public void toRegisterActivity() {
        startActivityForResult(new Intent(this, RegisterActivity.class),1);
    }

    @Override
    public void toMyAccountsActivity() {
        startActivityForResult(new Intent(this, MyAccountActivity.class), 1);
    }

    @Override
    public void toVerified(String id) {
        Intent intent = new Intent(this, VerifiedActivity.class);
        // The id is the data the server sent along with code 1002, passed through LoginPresenter.
        intent.putExtra("id",id);
        startActivityForResult(intent,1);
    }
}
