/*
 * Shared settings: the numeric codes tag each H5GameEvent with its kind, and the two URLs give the
 * game base address and the login page that navigation checks against.
 */
package com.ixnebex.jufeng.playh5game.base;

/**
 * H5Game Settings
 */

public class Settings {

    public static final int WEB_TITLE = 1;
    public static final int WEB_ALERT = 2;
    public static final int WEB_FINISHED = 3;
    public static final Integer WEB_H5_LOGIN = 4;
    public static final Integer WEB_H5_PAY = 5;

    /******** 设置提交数据 ********/
    public static String H5GameLink = "http://h.h5games.example/games/";   //H5 游戏链接地址
    public static String H5LoginPage = "http://h.h5games.example/m_login.php"; //登录地址
}
