/*
 * Presenter contract for the ID verification screen: submit validates and sends the form, and
 * switchCode toggles the ID field between masked and plain text based on its current
 * transformation method.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.verifiedIDCard.presenter;

import android.text.method.TransformationMethod;

import com.ixnebex.lyc.jufeng.game.activity.transactionUser.verifiedIDCard.view.IVerifiedView;
import com.ixnebex.lyc.jufeng.game.mvp.IMvpBasePresenter;

public interface IVerifiedPresenter extends IMvpBasePresenter<IVerifiedView> {
	void submit();

	void switchCode(TransformationMethod pwd);
}
