/*
 * Operations the verification presenter needs from its screen: reading the trader id, name and ID
 * number, showing messages, toggling ID masking, and finishing.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.verifiedIDCard.view;

import android.app.Activity;

public interface IVerifiedView {
	String getUserID();

	String getUserName();

	String getCode();

	void showCodeToast(String s);

	void showCode();

	void hideCode();

	void finish();

	Activity getActivity();

	void showToast(String s);
}
