/*
 * Bridge that H5PayActivtiy exposes to the payment page as "Jufeng", letting the page close that
 * activity or show a short low-balance toast.
 */
package com.ixnebex.jufeng.playh5game;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class PayJavaScript {

    private Activity mActivity;

    public PayJavaScript(Activity activtiy){
        mActivity = activtiy;
    }

    @JavascriptInterface
    public void closePayBox() {
        mActivity.finish();
    }

    @JavascriptInterface
    public void tipBalanceLow() {
        Toast.makeText(mActivity,"余额不足",Toast.LENGTH_SHORT).show();
    }
}
