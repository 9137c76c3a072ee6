/*
 * Single-method callback through which the pay dialogs return a result string on success or an
 * empty string on failure.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser.Dialog;

public interface DialogCallBack {

     void callBack(String msg);
}
