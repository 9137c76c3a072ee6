/*
 * Stand-in for the account SDK (com.net1798.sdk, not served): the numbered request ops that the app
 * sends through Sdk.req_Now as text (e.g. "" + REQ_OP_OPENID_LOGIN).
 */
package com.net1798.sdk.utils;

public class JFConstants {
    /** {type, openid}: log in with a QQ / WeChat / Weibo id. */
    public static final int REQ_OP_OPENID_LOGIN = 1001;
    /** binds or unbinds a QQ / WeChat / Weibo id to the current user. */
    public static final int REQ_OP_SET_USER_OPENIDS = 1002;
    /** real-name data (name, ID card) of the current user. */
    public static final int REQ_OP_SET_USER_FCMINFO = 1003;
}
