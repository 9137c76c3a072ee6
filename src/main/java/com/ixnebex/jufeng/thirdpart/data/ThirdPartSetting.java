/*
 * Platform IDs and the WeChat share switch, held as non-final statics that any code may reassign.
 */
package com.ixnebex.jufeng.thirdpart.data;

/**
 * 第三方平台设置
 */
public class ThirdPartSetting {
    public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * 能否使用微信分享, false 时隐藏微信好友和朋友圈
     */
    public static boolean CONTUSE = true;
}
