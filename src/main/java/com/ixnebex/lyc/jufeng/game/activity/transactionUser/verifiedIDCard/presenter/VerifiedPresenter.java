/*
 * Validates the name and ID number read from the view and hands valid input to VerifiedModel. On
 * success it asks the user to set a secondary password by opening ResetPayActivity with request
 * code 200, and the activity answers that request by finishing itself. Errors at every stage go
 * into the view's inline code-toast text, each starting with an asterisk.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.verifiedIDCard.presenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;

import com.ixnebex.lyc.jufeng.game.activity.transactionUser.resetPassword.view.ResetPayActivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.verifiedIDCard.model.IVerifiedModel;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.verifiedIDCard.model.VerifiedModel;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.verifiedIDCard.view.IVerifiedView;
import com.ixnebex.lyc.jufeng.game.mvp.MvpBasePresenter;
import com.ixnebex.lyc.jufeng.game.mvp.ValueCallBack;
import com.ixnebex.sdk.utils.Tools;

public class VerifiedPresenter extends MvpBasePresenter<IVerifiedView> implements IVerifiedPresenter{
	IVerifiedView view;
	IVerifiedModel model;
	public  VerifiedPresenter(IVerifiedView view){
		super();
		this.view=view;
		model=new VerifiedModel();
	}
	/*得到view中的userName，code并提交*/
	@Override
	public void submit() {
		// Clears any earlier inline message so a stale error does not stay visible once a later
		// check passes or the request is under way.
		view.showCodeToast("");
		//1.姓名长度大于1
		if (view.getUserName().length() < 2) {
			view.showCodeToast("*请输入真实姓名");
		} else {
			String idCode = view.getCode();
			//2.身份证不为空且符合规则
			if (idCode.isEmpty()) {
				view.showCodeToast("*请输入身份证号码");
			} else if (!Tools.isValidate18Idcard(idCode)) {
				view.showCodeToast("*该身份证号码不存在");
			} else if (!Tools.IdCardNum(idCode)) {
				view.showCodeToast("*未成年不可登录游戏，好好学习，天天向上!");
			} else {
				//3.提交认证
				model.submit(view.getUserID(), view.getUserName(), view.getCode(), new ValueCallBack<String>() {
					@Override
					public void onSuccess(String data) {
						view.showToast("验证成功");
						/*认证成功后展示是否设置二级密码*/
						AlertDialog.Builder alB = new AlertDialog.Builder(view.getActivity())
								.setMessage("请设置二级密码")
								.setPositiveButton("去设置", (dialog, which) -> {
									Intent intent = new Intent(view.getActivity(), ResetPayActivity.class);
									intent.putExtra("title", "设置二级密码");
									view.getActivity().startActivityForResult(intent, 200);

								}).setNeutralButton("取消", (dialog, which) -> {
									view.finish();
								});
						alB.create().show();
					}


					@Override
					public void onFail(String msg) {
						view.showCodeToast("*" + msg);
					}
				});
			}
		}
	}

	@Override
	public void switchCode(TransformationMethod pwd) {
		if (pwd instanceof HideReturnsTransformationMethod) {
			view.showCode();
		} else if (pwd instanceof PasswordTransformationMethod) {
			view.hideCode();
		}
	}

}
