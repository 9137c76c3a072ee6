/*
 * Screen for setting a login password for the account whose ID arrives as the "id" intent extra.
 * It has two password fields with visibility toggles, one message line and a reset button. The
 * presenter reads the entries and the ID through the getters. The old-password, phone and
 * countdown members are empty or return null, because this layout has none of those views. Unlike
 * the other two screens, it dispatches clicks by view ID and lays the title out with a margin.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.presenter.IResetPresenter;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.presenter.ResetPresenter;
import com.ixnebex.lyc.jufeng.game.mvp.MvpBaseActivity;

/**
 * 网游设置登录密码
 */
public class ResetPwdActivity extends MvpBaseActivity<IResetView, IResetPresenter> implements IResetView, View.OnClickListener {
    private EditText password;
    private EditText password2;
    private ImageView showSwitch;
    private ImageView showSwitch2;
    private TextView toast;
    private TextView resetBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on API 23 and above, where the light-status-bar flag exists, content is laid out
        // under the status bar and the status-bar icons are drawn dark.
        if (Build.VERSION.SDK_INT >= 23)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_reset_pwd);
        initView();
    }

    private void initView() {
        initTitleForMargin(findViewById(R.id.title_layout));
        password = (EditText) findViewById(R.id.et_password);
        password2 = (EditText) findViewById(R.id.et_password_2);
        showSwitch = (ImageView) findViewById(R.id.iv_show_switch);
        showSwitch2 = (ImageView) findViewById(R.id.iv_show_switch_2);
        toast = (TextView) findViewById(R.id.toast);
        resetBtn = (TextView) findViewById(R.id.reset_btn);

        showSwitch.setOnClickListener(this);
        showSwitch2.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Switching on IDs requires the R.id values to be compile-time constants; a click from any
        // view not listed falls through and does nothing.
        switch (v.getId()) {
            case R.id.iv_show_switch:
                mPresenter.switchPassword(password.getInputType());
                break;
            case R.id.iv_show_switch_2:
                mPresenter.switchPassword2(password2.getInputType());
                break;
            case R.id.reset_btn:
                mPresenter.submitResetPassword();
                break;
        }
    }

    @Override
    protected IResetPresenter createPresenter() {
        return new ResetPresenter(this);
    }

    @Override
    public String getPassword() {
        return password.getText().toString();
    }

    @Override
    public String getPassword2() {
        return password2.getText().toString();
    }

    @Override
    public void showPassword() {
        // Moving the cursor to the end after replacing the input type keeps typing positioned
        // after the existing characters, and the icon is swapped to match.
        password.setInputType(0x91);
        password.setSelection(password.getText().length());
        Glide.with(this).load(R.mipmap.net1798_login_pwd_show).into(showSwitch);
    }

    @Override
    public void showPassword2() {
        password2.setInputType(0x91);
        password2.setSelection(password2.getText().length());
        Glide.with(this).load(R.mipmap.net1798_login_pwd_show).into(showSwitch2);
    }

    @Override
    public void hidePassword() {
        // Mirrors showPassword with the hiding input type and the hidden icon.
        password.setInputType(0x81);
        password.setSelection(password.getText().length());
        Glide.with(this).load(R.mipmap.net1798_login_pwd_hidden).into(showSwitch);
    }

    @Override
    public void hidePassword2() {
        password2.setInputType(0x81);
        password2.setSelection(password2.getText().length());
        Glide.with(this).load(R.mipmap.net1798_login_pwd_hidden).into(showSwitch2);
    }

    @Override
    public void showPassToast(String txt) {
        // The single message line is shared by both password fields.
        toast.setText(txt);
    }

    @Override
    public String getUserID() {
        // Returns null when the activity was started without an "id" extra.
        Intent intent = getIntent();
        return intent.getStringExtra("id");
    }

    /**
     * Empty because this layout has no old-password field; getOldPassword below returns null for
     * the same reason.
     */
    @Deprecated
    @Override
    public void showOldPassToast(String txt) {

    }

    @Deprecated
    @Override
    public String getOldPassword() {
        return null;
    }

    @Deprecated
    @Override
    public void setPhone(String phone) {

    }

    @Deprecated
    @Override
    public void showOldPassword() {
    }

    @Deprecated
    @Override
    public void hideOldPassword() {
    }

    @Deprecated
    @Override
    public void setCountdown(String txt) {

    }
}
