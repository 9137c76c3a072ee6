/*
 * Forgot-password screen that lays out the user-name and code fields, forwards button taps and
 * debounced user-name edits to the presenter, and shows the text the presenter pushes back through
 * IForgetView. Once a code is verified it opens ResetPwdActivity with the account id and closes
 * itself.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.forgetPassword.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.forgetPassword.presenter.ForgetPresenter;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.forgetPassword.presenter.IForgetPresenter;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.view.ResetPwdActivity;
import com.ixnebex.lyc.jufeng.game.mvp.MvpBaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class ForgetActivity extends MvpBaseActivity<IForgetView, IForgetPresenter> implements IForgetView,
        View.OnClickListener {

    private EditText userName;
    private EditText code;
    private TextView userNameToast;
    private TextView codeToast;
    private TextView phone;
    private TextView getCode;
    private TextView forgetBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light-status-bar flag needs API 23, so older versions keep the default status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        this.setContentView(R.layout.activity_forget_deal);
        this.initView();
    }

    private void initView() {
        this.initTitleForMargin(this.findViewById(R.id.title_layout));

        this.userName = this.findViewById(R.id.et_username);
        this.code = this.findViewById(R.id.et_code);

        this.userNameToast = this.findViewById(R.id.user_name_toast);
        this.codeToast = this.findViewById(R.id.code_toast);

        this.phone = this.findViewById(R.id.user_phone);
        this.getCode = this.findViewById(R.id.get_code);
        this.forgetBtn = this.findViewById(R.id.forget_btn);

        this.getCode.setOnClickListener(this);
        this.forgetBtn.setOnClickListener(this);

        // A lookup runs only after the name has stayed unchanged for one second; textChanges emits
        // the current text on subscribing, and skip(1) drops the first debounced value so that
        // opening the screen starts no lookup.
        Disposable rxUserName = RxTextView.textChanges(userName)
                .debounce(1, TimeUnit.SECONDS)
                .skip(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(charSequence -> mPresenter.getPhone());

        // Handed to the presenter, which stores it with the model's subscriptions.
        mPresenter.addDisposables(rxUserName);
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons registered in initView reach this switch.
        switch (view.getId()) {
            case R.id.get_code:
                mPresenter.sendCode();
                break;
            case R.id.forget_btn:
                mPresenter.submit();
                break;
        }
    }

    @Override
    protected IForgetPresenter createPresenter() {
        return new ForgetPresenter(this);
    }

    @Override
    public String getUserName() {
        return this.userName.getText().toString();
    }

    @Override
    public void setPhone(String phone) {
        // Receives the masked number from the presenter, or asterisks after a failed lookup.
        this.phone.setText("该账号已绑定手机号" + phone);
    }

    @Override
    public String getCode() {
        return this.code.getText().toString();
    }

    @Override
    public void setCountdown(String txt) {
        // Shows either the seconds left in the countdown or the button's label again.
        this.getCode.setText(txt);
    }

    @Override
    public void showUserNameToast(String txt) {
        this.userNameToast.setText(txt);
    }

    @Override
    public void showCodeToast(String txt) {
        this.codeToast.setText(txt);
    }

    @Override
    public void next(String id) {
        // Passes the verified account id under the key id, and finishing keeps Back from returning
        // to this screen.
        Intent intent = new Intent(this, ResetPwdActivity.class);
        intent.putExtra("id", id);
        this.startActivity(intent);
        this.finish();
    }
}
