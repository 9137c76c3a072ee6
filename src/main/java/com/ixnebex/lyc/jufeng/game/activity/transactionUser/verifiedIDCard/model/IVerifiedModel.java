/*
 * Contract for sending a trader's real name and ID number to the server, with the result reported
 * through a ValueCallBack.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.verifiedIDCard.model;

import com.ixnebex.lyc.jufeng.game.mvp.IMvpBaseModel;
import com.ixnebex.lyc.jufeng.game.mvp.ValueCallBack;

public interface IVerifiedModel extends IMvpBaseModel {
	void submit(String id,String name,String code,ValueCallBack<String> callBack);
}
