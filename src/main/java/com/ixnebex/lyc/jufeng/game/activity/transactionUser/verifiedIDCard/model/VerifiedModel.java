/*
 * Sends the real-name verification request on an IO thread and checks the reply's code. On success
 * it reloads the trader's user info, then reports back on the main thread through the callback,
 * passing either an empty success value or an error message.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.verifiedIDCard.model;

import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.transactionUser.TraderUserInfo;
import com.ixnebex.lyc.jufeng.game.mvp.BaseException;
import com.ixnebex.lyc.jufeng.game.mvp.ValueCallBack;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class VerifiedModel implements IVerifiedModel {
	@Override
	public void submit(String id,String name, String code, ValueCallBack<String> callBack) {
		// Emits exactly one parsed JSONObject and never completes; any exception from the request
		// or from parsing goes to the error handler below.
		Disposable disposable = Observable.create(e -> {
			/*索引 接口 参数*/
			String values = "realname="+name+"&idcard="+code+"&trader_id="+id;
			String json = MainViewAvtivity.getmJs().encryptionPost("Trader","authRealname",values);
			JSONObject jsonObject = new JSONObject(json);
			e.onNext(jsonObject);
		}).subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.doOnNext(data -> {
					// A missing or non-integer code throws JSONException, which ends in the
					// generic network-failure message rather than a server message.
					int status = ((JSONObject) data).getInt("code");
					if (status==0){
						boolean success = TraderUserInfo.loadUserInfo();
						if (!success){
							TraderUserInfo.logout();
							throw new BaseException("获取用户信息失败");
						}
					}else {
						throw new BaseException(((JSONObject) data).getString("msg"));
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(data -> {
					callBack.onSuccess("");
				}, throwable -> {
					if (throwable instanceof BaseException){
						callBack.onFail(throwable.getMessage());
					}else {
						callBack.onFail("网络连接失败");
					}
				});
		mDisposables.add(disposable);
	}
}
