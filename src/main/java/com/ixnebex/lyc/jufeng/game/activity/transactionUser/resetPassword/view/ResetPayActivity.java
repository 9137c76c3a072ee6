/*
 * Screen for setting or resetting the payment password: the user requests a verification code,
 * enters it, and types the new password twice. It reuses the IResetView members with different
 * meanings. getOldPassword returns the code field, showOldPassToast writes the code message, and
 * setCountdown relabels the get-code button. initView asks the presenter for the bound phone
 * before the other views are found; this order works because setPhone looks up its own TextView.
 * An optional "title" extra replaces the layout's default title text.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.presenter.IResetPresenter;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.presenter.ResetPresenter;
import com.ixnebex.lyc.jufeng.game.mvp.MvpBaseActivity;

/**
 * 重设支付密码 || 设置支付密码
 */
public class ResetPayActivity extends MvpBaseActivity<IResetView, IResetPresenter> implements
        IResetView, View.OnClickListener {
    /**
     * The code entry, its message line and the button that requests a code stand where the login
     * screen has its old-password field.
     */
    private EditText codeEt;
    private TextView codeToast;
    private TextView getCodeBtn;
    private EditText passwordEt;
    private EditText password2Et;
    private ImageView passSwitch;
    private ImageView pass2Switch;
    private TextView passToast;
    private TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pay);
        initView();
    }

    private void initView() {
        initTitleForPadding(findViewById(R.id.title_layout));
        initTitleText();
        // Called before the field lookups below; this works only because setPhone finds
        // tv_old_phone itself instead of relying on a field assigned later.
        mPresenter.initPhone();
        codeEt = (EditText) findViewById(R.id.et_code);
        codeToast = (TextView) findViewById(R.id.code_toast);
        getCodeBtn = (TextView) findViewById(R.id.get_code_btn);
        passwordEt = (EditText) findViewById(R.id.et_password);
        password2Et = (EditText) findViewById(R.id.et_password_2);
        passSwitch = (ImageView) findViewById(R.id.iv_show_switch);
        pass2Switch = (ImageView) findViewById(R.id.iv_show_switch_2);
        passToast = (TextView) findViewById(R.id.pass_toast);
        submit = (TextView) findViewById(R.id.submit);
        getCodeBtn.setOnClickListener(this);
        passSwitch.setOnClickListener(this);
        pass2Switch.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * Treats the second child of the title layout as the title TextView. A null or empty "title"
     * extra leaves the layout's text, and any exception from the lookup, cast or intent is
     * swallowed by the empty catch, with the same result.
     */
    private void initTitleText() {
        try {
            LinearLayout layout = (LinearLayout) findViewById(R.id.title_layout);
            TextView textView = (TextView) layout.getChildAt(1);
            Intent intent = getIntent();
            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                textView.setText(title);
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected IResetPresenter createPresenter() {
        return new ResetPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // The get-code button goes to sendCode; the two icons pass their fields' current input
        // types, and submit goes to the pay-password submit rather than the login one.
        if (v == getCodeBtn) {
            mPresenter.sendCode();
        } else if (v == passSwitch) {
            mPresenter.switchPassword(passwordEt.getInputType());
        } else if (v == pass2Switch) {
            mPresenter.switchPassword2(password2Et.getInputType());
        } else if (v == submit) {
            mPresenter.submitResetPayPassword();
        }
    }

    @Override
    public void setPhone(String phone) {
        TextView tv = (TextView) findViewById(R.id.tv_old_phone);
        // The phone is appended after a fixed prefix saying the account is already bound to a
        // phone number; for example, "1234" is shown as that prefix followed by 1234.
        tv.setText("该账号已经绑定手机号" + phone);
    }

    @Override
    public String getOldPassword() {
        // Returns the verification code rather than a password, so presenter logic that reads
        // getOldPassword gets the code on this screen.
        return codeEt.getText().toString();
    }

    /**
     * Empty, because the code field has no visibility toggle.
     */
    @Deprecated
    @Override
    public void showOldPassword() {
    }

    @Deprecated
    @Override
    public void hideOldPassword() {
    }

    @Override
    public void showOldPassToast(String txt) {
        codeToast.setText(txt);
    }

    @Override
    public void setCountdown(String txt) {
        // Overwrites the button's label directly; whatever text is passed replaces the original
        // get-code label until it is set again.
        getCodeBtn.setText(txt);
    }

    @Override
    public String getPassword() {
        return passwordEt.getText().toString();
    }

    @Override
    public String getPassword2() {
        return password2Et.getText().toString();
    }

    @Override
    public void showPassword() {
        // Changing the input type is followed by moving the cursor to the end and loading the
        // shown icon, keeping the field and its switch in step.
        passwordEt.setInputType(0x91);
        passwordEt.setSelection(passwordEt.getText().length());
        Glide.with(this).load(R.mipmap.net1798_login_pwd_show).into(passSwitch);
    }

    @Override
    public void showPassword2() {
        password2Et.setInputType(0x91);
        password2Et.setSelection(password2Et.getText().length());
        Glide.with(this).load(R.mipmap.net1798_login_pwd_show).into(pass2Switch);
    }

    @Override
    public void hidePassword() {
        // Same steps as showPassword with the hiding input type and the hidden icon.
        passwordEt.setInputType(0x81);
        passwordEt.setSelection(passwordEt.getText().length());
        Glide.with(this).load(R.mipmap.net1798_login_pwd_hidden).into(passSwitch);
    }

    @Override
    public void hidePassword2() {
        password2Et.setInputType(0x81);
        password2Et.setSelection(password2Et.getText().length());
        Glide.with(this).load(R.mipmap.net1798_login_pwd_hidden).into(pass2Switch);
    }

    @Override
    public void showPassToast(String txt) {
        // One message line serves both new-password fields.
        passToast.setText(txt);
    }

    /**
     * This screen identifies the user by phone rather than by an ID, so it returns null.
     */
    @Deprecated
    @Override
    public String getUserID() {
        return null;
    }
}
