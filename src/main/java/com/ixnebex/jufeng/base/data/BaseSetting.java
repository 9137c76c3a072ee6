package com.ixnebex.jufeng.base.data;

/**
 * Shared string constants; every reader and writer of a key must use the same value.
 */
public class BaseSetting {
    public static final String USERID = "user_userid";
    public static final String MYS = "mystr";
    public static final String TOKEN = "user_token";

    public static final String BROADCAST_UP_ACCOUNT_IMG = "up_account_img";

    public static final String FUNCATION_ACTION = "app.funcation.action";
    /**
     * Signature permission the web views' FUNCATION_ACTION receivers require of a sender, so that
     * only this app can hand them a script to run.
     */
    public static final String FUNCATION_PERMISSION = "com.ixnebex.lyc.jufeng.game.permission.FUNCATION";
}
