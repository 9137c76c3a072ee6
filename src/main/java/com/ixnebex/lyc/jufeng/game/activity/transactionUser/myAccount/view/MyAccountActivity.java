/*
 * Shows the trader's account page: name, balance and avatar, a fingerprint-login switch, entries
 * for resetting the login password, phone and pay password, a logout button and a bottom bar of
 * pages. onCreate wires views and listeners once. onStart runs each time the screen is shown: it
 * fills the views from cached TraderUserInfo, then asks the presenter to refresh from the server,
 * which fills them again or closes the screen. Changes of the switch state go to the presenter,
 * which may set the switch back through setFingerprintSwitch.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.myAccount.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.TraderUserInfo;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.myAccount.presenter.AccountPresenter;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.myAccount.presenter.IAccountPresenter;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.view.ResetLoginPwdActivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.view.ResetPayActivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPhone.view.ResetPhoneActivity;
import com.ixnebex.lyc.jufeng.game.mvp.MvpBaseActivity;

import java.text.DecimalFormat;

public class MyAccountActivity extends MvpBaseActivity<IAccountView, IAccountPresenter> implements IAccountView, View.OnClickListener {
    ImageView head;
    TextView name;
    TextView balance;
    Switch fingerprintSwitch;
    private LinearLayout navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        initTitleForPadding(findViewById(R.id.title_layout));
        head = findViewById(R.id.head);
        name = findViewById(R.id.user_name);
        balance = findViewById(R.id.user_balance);
        fingerprintSwitch = findViewById(R.id.fingerprint_switch);
        head.setOnClickListener(this);
        findViewById(R.id.reset_login_password).setOnClickListener(this);
        findViewById(R.id.reset_phone).setOnClickListener(this);
        findViewById(R.id.reset_pay_password).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        balance.setOnClickListener(this);
        // The first state is set before the listener, so opening the screen asks for nothing;
        // later setChecked calls reach the presenter too, not only user taps.
        setFingerprintSwitch(MainViewAvtivity.getmJs().isFingerprint());
        fingerprintSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> mPresenter.fingerprintSwitch(isChecked));

        navigationBar = findViewById(R.id.navigation_bar);
        // Only even-indexed children (0, 2, 4 and so on) are cast to TextView and get a click
        // handler; i is copied to a final local so the lambda can use it.
        for (int i = 0; i < navigationBar.getChildCount(); i += 2) {
            TextView textView = (TextView) navigationBar.getChildAt(i);
            final int index = i;
            textView.setOnClickListener(view -> {
                // Positions 0 and 4 open pages through OpenUrl; an even child at 6 or beyond gets
                // a handler that matches no case and does nothing.
                switch (index) {
                    case 0:
                        MainViewAvtivity.getmJs().OpenUrl("accountSale/newAccount.html", "1");
                        break;
                    case 2:
                        //联系客服
                        MainViewAvtivity.getmJs().GotoQQ("mqqwpa://im/chat?chat_type=crm&uin=123456789&version=1&src_type=web&web_src=http:://wpa.b.qq.com");
                        break;
                    case 4:
                        //用户协议
                        MainViewAvtivity.getmJs().OpenUrl("accountSale/usernotice.html", "0");
                        break;
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Filling from the cached info first shows something at once, and the presenter calls
        // initView again after a successful refresh. Doing this in onStart re-reads the info each
        // time the screen comes back, e.g. from AccountHeadActivity.
        initView();
        mPresenter.initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head:
                resetHead();
                break;
            case R.id.user_balance:
                toTradingcurrency();
                break;
            case R.id.reset_login_password:
                toResetLoginPassword();
                break;
            case R.id.reset_phone:
                toResetPhone();
                break;
            case R.id.reset_pay_password:
                toResetPayPassword();
                break;
            case R.id.logout:
                mPresenter.logout();
                break;
        }
    }

    private void toResetLoginPassword() {
        startActivity(new Intent(this, ResetLoginPwdActivity.class));
    }

    private void toResetPhone() {
        startActivity(new Intent(this, ResetPhoneActivity.class));
    }

    private void toResetPayPassword() {
        startActivity(new Intent(this, ResetPayActivity.class));
    }

    @Override
    protected IAccountPresenter createPresenter() {
        return new AccountPresenter(this);
    }

    /**
     * The avatar is edited in AccountHeadActivity, not picked here.
     */
    public void resetHead() {
        startActivity(new Intent(this, AccountHeadActivity.class));
    }

    public void setHead(String icon) {
        Glide.with(this).load(icon).transition(DrawableTransitionOptions.withCrossFade()).into(head);
    }

    public void setFingerprintSwitch(boolean isFingerprint) {
        // Setting the state the switch already shows fires no listener, so the presenter's resets
        // to the current state do not call it again.
        fingerprintSwitch.setChecked(isFingerprint);
    }

    @Override
    public void initView() {
        TraderUserInfo mTraderUserInfo = TraderUserInfo.getInstance();
        // Without a token nothing is filled, so the views keep their layout defaults or earlier
        // values.
        if (!TextUtils.isEmpty(TraderUserInfo.getToken())) {
            name.setText(mTraderUserInfo.getTrader_name());
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            // The balance string is parsed as an integer and divided by 100; e.g. "12345" becomes
            // 123.45 and "5" becomes 0.05, always with two decimals.
            String tradingcurrency = decimalFormat.format(Integer.parseInt(mTraderUserInfo.getBalance()) / 100.0f);
            balance.setText("交易币余额：" + tradingcurrency);
            setHead(mTraderUserInfo.getIcon());
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * 交易币
     */
    private void toTradingcurrency() {
        MainViewAvtivity.getmJs().OpenUrl("accountSale/FourList.html", "0");
    }

}
