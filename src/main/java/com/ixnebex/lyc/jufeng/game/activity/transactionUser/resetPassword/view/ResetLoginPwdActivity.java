/*
 * Screen for changing the login password by entering the old password and then the new one twice.
 * Clicks are forwarded to the ResetPresenter built in createPresenter. That presenter reads the
 * three fields back through the getters and updates them through the show, hide and toast methods.
 * The activity keeps no state apart from its views. initView must run after setContentView,
 * because it looks every view up in that layout and attaches the only listeners. The phone,
 * countdown and user-ID members do nothing here, since this layout has no such views.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.view;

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
 * 重置游戏登录密码
 */
public class ResetLoginPwdActivity extends MvpBaseActivity<IResetView, IResetPresenter> implements IResetView,
        View.OnClickListener {
    /**
     * Each password field is paired with an eye icon that toggles its visibility; oldToast holds
     * the message for the old password, and newToast holds one shared message for both new
     * entries.
     */
    private EditText oldPassword;
    private EditText newPassword;
    private EditText newPassword2;
    private ImageView oldSwitch;
    private ImageView newSwitch;
    private ImageView newSwitch2;
    private TextView oldToast;
    private TextView newToast;
    private TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_login_pwd);
        initView();
    }

    private void initView() {
        initTitleForPadding(findViewById(R.id.title_layout));
        oldPassword = (EditText) findViewById(R.id.et_password);
        oldSwitch = (ImageView) findViewById(R.id.iv_show_switch);
        oldToast = (TextView) findViewById(R.id.old_pass_toast);
        newPassword = (EditText) findViewById(R.id.et_new_password);
        newPassword2 = (EditText) findViewById(R.id.et_new_password_2);
        newSwitch = (ImageView) findViewById(R.id.iv_new_show_switch);
        newSwitch2 = (ImageView) findViewById(R.id.iv_new_show_switch_2);
        newToast = (TextView) findViewById(R.id.new_pass_toast);
        submit = (TextView) findViewById(R.id.submit);

        // Only the three icons and the submit button get listeners; the text fields are read on
        // demand through the getters when the presenter asks.
        oldSwitch.setOnClickListener(this);
        newSwitch.setOnClickListener(this);
        newSwitch2.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    protected IResetPresenter createPresenter() {
        return new ResetPresenter(this);
    }

    /**
     * Dispatches by comparing view references. Each icon passes its field's current input type, so
     * the presenter is handed the field's present state rather than one remembered here.
     */
    @Override
    public void onClick(View v) {
        if (v == submit) {
            mPresenter.submitResetLoginPassword();
        } else if (v == oldSwitch) {
            mPresenter.switchOldPassword(oldPassword.getInputType());
        } else if (v == newSwitch) {
            mPresenter.switchPassword(newPassword.getInputType());
        } else if (v == newSwitch2) {
            mPresenter.switchPassword2(newPassword2.getInputType());
        }

    }

    @Override
    public String getOldPassword() {
        return oldPassword.getText().toString();
    }

    @Override
    public String getPassword() {
        return newPassword.getText().toString();
    }

    @Override
    public String getPassword2() {
        return newPassword2.getText().toString();
    }

    @Override
    public void showOldPassword() {
        // After the input type is replaced, the cursor is put back at the end of the text, and
        // Glide swaps the icon to the shown image so the icon matches the field.
        oldPassword.setInputType(0x91);
        oldPassword.setSelection(oldPassword.getText().length());
        Glide.with(this).load(R.mipmap.net1798_login_pwd_show).into(oldSwitch);
    }

    @Override
    public void showPassword() {
        newPassword.setInputType(0x91);
        newPassword.setSelection(newPassword.getText().length());
        Glide.with(this).load(R.mipmap.net1798_login_pwd_show).into(newSwitch);
    }

    @Override
    public void showPassword2() {
        newPassword2.setInputType(0x91);
        newPassword2.setSelection(newPassword2.getText().length());
        Glide.with(this).load(R.mipmap.net1798_login_pwd_show).into(newSwitch2);
    }

    @Override
    public void hideOldPassword() {
        // Mirrors showOldPassword with the other input type and the hidden image; the presenter
        // decides which of the pair to call.
        oldPassword.setInputType(0x81);
        oldPassword.setSelection(oldPassword.getText().length());
        Glide.with(this).load(R.mipmap.net1798_login_pwd_hidden).into(oldSwitch);
    }

    @Override
    public void hidePassword() {
        newPassword.setInputType(0x81);
        newPassword.setSelection(newPassword.getText().length());
        Glide.with(this).load(R.mipmap.net1798_login_pwd_hidden).into(newSwitch);
    }

    @Override
    public void hidePassword2() {
        newPassword2.setInputType(0x81);
        newPassword2.setSelection(newPassword2.getText().length());
        Glide.with(this).load(R.mipmap.net1798_login_pwd_hidden).into(newSwitch2);
    }

    @Override
    public void showOldPassToast(String txt) {
        // Writes into a TextView in the layout rather than a popup, so the message stays visible
        // until this is called again.
        oldToast.setText(txt);
    }

    @Override
    public void showPassToast(String txt) {
        newToast.setText(txt);
    }

    /**
     * Empty because this layout has neither a phone view nor a code button; the three deprecated
     * members exist only to satisfy IResetView.
     */
    @Deprecated
    @Override
    public void setPhone(String phone) {

    }
    @Deprecated
    @Override
    public void setCountdown(String txt) {
    }

    @Deprecated
    @Override
    public String getUserID() {
        // Any caller asking this screen for a user ID gets null.
        return null;
    }


}
