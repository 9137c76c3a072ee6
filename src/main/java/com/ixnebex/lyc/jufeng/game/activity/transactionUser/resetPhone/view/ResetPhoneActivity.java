/*
 * Android screen for changing the bound phone number, acting as the view for a
 * ResetPhonePresenter. It inflates activity_reset_phone and connects the two code buttons and the
 * submit button to the presenter. At startup it asks the presenter for the old phone. The
 * remaining methods only read text fields or set text and visibility, leaving every decision to
 * the presenter.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPhone.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPhone.presenter.IResetPhonePresenter;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPhone.presenter.ResetPhonePresenter;
import com.ixnebex.lyc.jufeng.game.mvp.MvpBaseActivity;

public class ResetPhoneActivity extends MvpBaseActivity<IResetPhoneView, IResetPhonePresenter> implements IResetPhoneView, View.OnClickListener {
    private TextView oldPhoneTv;
    private EditText oldCodeEt;
    private TextView getOldeCode;
    private TextView oldCodeToast;
    private EditText newCodeEt,newPhoneEt;
    private TextView getNewCode;
    private TextView newPhoneToast,newCodeToast;
    private TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_phone);
        initView();
    }

    /**
     * Runs after setContentView so findViewById finds the layout's views; it ends by loading the
     * old phone once the labels exist.
     */
    private void initView() {
        initTitleForPadding(findViewById(R.id.title_layout));
        oldPhoneTv = findViewById(R.id.tv_old_phone);
        oldCodeEt = findViewById(R.id.et_old_phone);
        getOldeCode = findViewById(R.id.get_old_code);
        oldCodeToast = findViewById(R.id.old_code_toast);
        newPhoneEt = findViewById(R.id.et_new_phone);
        newCodeEt = findViewById(R.id.et_new_code);
        getNewCode = findViewById(R.id.get_new_code);
        newPhoneToast = findViewById(R.id.new_phone_toast);
        newCodeToast = findViewById(R.id.new_code_toast);
        submit = findViewById(R.id.submit);

        getOldeCode.setOnClickListener(this);
        getNewCode.setOnClickListener(this);
        submit.setOnClickListener(this);

        mPresenter.getOldPhone();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference to tell which of the three registered views was clicked.
        if (v == getOldeCode) {
            mPresenter.sendOldCode();
        }else if (v == getNewCode) {
            mPresenter.sendNewCode();
        }else if (v == submit) {
            mPresenter.submit();
        }
    }

    @Override
    protected IResetPhonePresenter createPresenter() {
        // The activity passes itself, so the presenter calls back into this class as its
        // IResetPhoneView.
        return new ResetPhonePresenter(this);
    }

    @Override
    public void setOldPhone(String phone) {
        oldPhoneTv.setText("该账号已经绑定手机号" + phone);
    }

    @Override
    public void showOldCodeToast(String str) {
        // Only the text changes, never visibility, so the presenter clears this label by passing
        // an empty string.
        oldCodeToast.setText(str);
    }

    @Override
    public void showNewPhoneToast(String str) {
        newPhoneToast.setText(str);
        // Unlike the code labels, this one is toggled by visibility; hideNewPhoneToast uses GONE,
        // which removes it from the layout.
        newPhoneToast.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNewPhoneToast() {
        newPhoneToast.setVisibility(View.GONE);
    }

    @Override
    public void showNewCodeToast(String str) {
        newCodeToast.setText(str);
    }

    @Override
    public String getNewPhone() {
        return newPhoneEt.getText().toString();
    }

    @Override
    public String getOldCode() {
        return oldCodeEt.getText().toString();
    }

    @Override
    public String getNewCode() {
        return newCodeEt.getText().toString();
    }

    @Override
    public void setOldCountdown(String countdown) {
        // The get-code button itself shows the countdown, e.g. "59s", until it is reset.
        getOldeCode.setText(countdown);
    }

    @Override
    public void setNewCountdown(String countdown) {
        getNewCode.setText(countdown);
    }
}
