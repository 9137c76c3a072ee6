/*
 * Stand-in for the XG push SDK (see XGPushBaseReceiver): the result of a registration.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String account;

    public XGPushRegisterResult(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult{account=" + account + "}";
    }
}
