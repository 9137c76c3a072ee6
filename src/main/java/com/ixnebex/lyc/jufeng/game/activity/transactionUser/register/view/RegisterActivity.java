/*
 * Implements IRegisterView as an Android screen. It inflates the register layout and reads the
 * form fields for the presenter. Taps on the password toggle, get-code, login and register
 * controls are either forwarded to RegisterPresenter or handled here. All validation and network
 * work is left to the presenter; this class reads and updates widgets and starts the verification
 * screen with the new account id.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.register.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.register.presenter.IRegisterPresenter;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.register.presenter.RegisterPresenter;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.verifiedIDCard.view.VerifiedActivity;
import com.ixnebex.lyc.jufeng.game.mvp.MvpBaseActivity;

public class RegisterActivity extends MvpBaseActivity<IRegisterView, IRegisterPresenter> implements IRegisterView, View.OnClickListener {
    private EditText userName;
    private EditText password;
    private ImageView passSwitch;
    private EditText phone;
    private EditText code;
    private TextView getCode;
    private TextView loginBtn;
    private TextView registerBtn;
    private TextView codeToast;
    private CheckBox mCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag exists from API 23 (M). Together with layout fullscreen, it
        // lets content draw under a status bar with dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Pans the window rather than resizing it when the keyboard opens, which keeps the focused
        // field visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_register_deal);
        initView();
    }

    private void initView() {
        initTitleForMargin(findViewById(R.id.title_layout));

        userName = findViewById(R.id.et_username);
        password = findViewById(R.id.et_password);
        passSwitch = findViewById(R.id.pass_switch);
        phone = findViewById(R.id.et_phone);
        code = findViewById(R.id.et_code);
        getCode = findViewById(R.id.get_code);
        password = findViewById(R.id.et_password);
        loginBtn = findViewById(R.id.login_btn);
        registerBtn = findViewById(R.id.register_btn);
        codeToast = findViewById(R.id.code_toast);
        mCheckBox = findViewById(R.id.read_protocol);

        // These four controls get click listeners, and onClick tells them apart by reference.
        passSwitch.setOnClickListener(this);
        getCode.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == passSwitch) {
            // The field's current input type decides which way the toggle goes, so the presenter
            // needs no visibility flag of its own.
            mPresenter.switchPassword(password.getInputType());
        } else if (v == getCode) {
            mPresenter.sendCode();
        } else if (v == loginBtn) {
            toLogin();
        } else if (v == registerBtn) {
            mPresenter.register();
        }
    }

    @Override
    protected IRegisterPresenter createPresenter() {
        // Binds the new presenter to this activity as its view.
        return new RegisterPresenter(this);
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
        // After the input type changes, the cursor is placed at the end of the text, and the
        // toggle icon is swapped through Glide to match the new state.
        password.setInputType(0x00000091);
        password.setSelection(password.getText().length());
        Glide.with(this)
                .load(R.mipmap.net1798_login_pwd_show)
                .into(passSwitch);
    }

    @Override
    public void hidePassword() {
        // 0x81 is 129 in decimal, the number switchPassword compares against to decide the next
        // toggle.
        password.setInputType(0x00000081);
        password.setSelection(password.getText().length());
        Glide.with(this)
                .load(R.mipmap.net1798_login_pwd_hidden)
                .into(passSwitch);
    }

    @Override
    public void setCountdown(String meg) {
        getCode.setText(meg);
    }

    @Override
    public void showCodeToast(String meg) {
        // Shows the message in the inline code label instead of a toast. hideCodeToast collapses
        // the label with GONE, so it takes no layout space.
        codeToast.setText(meg);
        codeToast.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCodeToast() {
        codeToast.setVisibility(View.GONE);
    }

    @Override
    public boolean isCheck() {
        return mCheckBox.isChecked();
    }

    @Override
    public void toLogin() {
        // Going back to login only closes this screen; no new activity is started.
        finish();
    }

    @Override
    public void toVerified(String id) {
        Intent intent = new Intent(this, VerifiedActivity.class);
        // The registration id is passed under the key id, and the presenter finishes this screen
        // right after this call.
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public void showToast(String meg) {

        super.showToast(meg);
    }
}
