/*
 * Hosts the real-name verification form and wires its two clickable views to the presenter. It
 * also implements the view callbacks the presenter uses to read input and show results. The ID
 * field starts in plain text, the eye icon toggles masking, and a return from the
 * secondary-password screen (request code 200) closes this screen.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.verifiedIDCard.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.verifiedIDCard.presenter.IVerifiedPresenter;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.verifiedIDCard.presenter.VerifiedPresenter;
import com.ixnebex.lyc.jufeng.game.mvp.MvpBaseActivity;

public class VerifiedActivity extends MvpBaseActivity<IVerifiedView,IVerifiedPresenter> implements IVerifiedView,View.OnClickListener{
	private EditText userName;
	private EditText code;
	private ImageView codeSwitch;
	private TextView codeToast;
	private TextView submit;

	/*打开二级设置页面 收到二级页面关闭信号finish本页面*/
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 200 finishes this screen whatever the result code, so backing out
        // of the password screen also closes it.
        switch (requestCode){
        	case 200:
        		finish();
				break;
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//内容延伸至状态栏 且修改状态栏文字颜色为黑色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		// The layout must be set before initView, whose findViewById calls would otherwise return
		// null.
		setContentView(R.layout.activity_verified_deal);
		initView();
	}

	private void initView(){
		initTitleForMargin(findViewById(R.id.title_layout));
		userName = findViewById(R.id.et_username);
		code = findViewById(R.id.et_code);
		codeSwitch = findViewById(R.id.code_switch);
		codeToast = findViewById(R.id.code_toast);
		submit = findViewById(R.id.submit);
		codeSwitch.setOnClickListener(this);
		submit.setOnClickListener(this);
		// Starts the ID field unmasked, together with the matching hidden-password icon.
		hideCode();
	}

	/*click事件监听 并将处理交给presenter*/
	@Override
	public void onClick(View v) {
		if (v == codeSwitch) {
			// Passes the field's current transformation so the presenter can decide which way to
			// toggle.
			mPresenter.switchCode(this.code.getTransformationMethod());
		} else if (v == submit) {
			mPresenter.submit();
		}
	}

	/*创建presenter*/
	@Override
	protected IVerifiedPresenter createPresenter() {
		// The activity itself is the presenter's view, so the presenter calls back into the
		// methods below.
		return new VerifiedPresenter(this);}

	@Override
	public String getUserID() {
    	// Comes from the launching intent's "id" extra and is null if the launcher did not supply
    	// it.
    	return getIntent().getStringExtra("id");
	}

	@Override
	public String getUserName() {
		return userName.getText().toString();
	}


	@Override
	public String getCode() {
		return code.getText().toString();
	}

	@Override
	public void showCodeToast(String txt) {
		codeToast.setText(txt);
	}

	@Override
	public void showCode() {		//切换为密文显示 图片更换 光标位于文本框末尾
		code.setTransformationMethod(PasswordTransformationMethod.getInstance());
		code.setSelection(code.getText().length());
		Glide.with(this).load(R.mipmap.net1798_login_pwd_show).into(codeSwitch);
	}

	@Override
	public void hideCode() {		//切换为明文显示 图片更换 光标位于文本框末尾
		code.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		code.setSelection(code.getText().length());
		Glide.with(this).load(R.mipmap.net1798_login_pwd_hidden).into(codeSwitch);
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
