/*
 * Application subclass that stores itself in the static application field when created. It keeps
 * the signed-in user's session and account details in static fields with static getters and
 * setters. All of this lives in process memory without synchronization; nothing here saves it, so
 * it is lost when the process ends. Fields start as null, except the booleans (false),
 * trader_balance (0.00), and con_t and win_uid (empty strings).
 */
package com.ixnebex.jufeng.base;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {

    private static String question;
    private static String question2;
    private static boolean twopassword;
    public static BaseApplication application;
    /**
     * Works only after onCreate has assigned application; called earlier, it throws
     * NullPointerException.
     */
    public static Context getCont(){
        return application.getBaseContext();
    }
    //token
    private static String token;

    //用户ID
    private static String uid;
    //实名
    private static String realname;
    //身份证
    private static String idcard;
    //手机
    private static String telnum;
    //email
    private static String email;
    //代币
    private static String trader_balance="0.00";
    private static String ChangePassword;
    /**
     * 是否已经绑定二级密码
     */
    private static boolean hastwopass=false;
    /**
     * 是否可以绑定二级密码
     */
    private static boolean TwoChange=false;
    private static String con_t="";
    private static boolean IntoFormApp=false;
    //account
    private static String account;
    //uid
    private static String win_uid="";
    //marst
    private static String r_marst;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once per process. The static getters and setters here work before this line runs;
        // only getCont depends on it.
        application=this;
    }

    public static boolean isIntoFormApp() {
        return IntoFormApp;
    }

    public static void setIntoFormApp(boolean intoFormApp) {
        IntoFormApp = intoFormApp;
    }

    public static String getQuestion() {
        return question;
    }

    public static void setQuestion(String question) {
        BaseApplication.question = question;
    }

    public static String getQuestion2() {
        return question2;
    }

    public static void setQuestion2(String question2) {
        BaseApplication.question2 = question2;
    }

    /**
     * getTwopassword and isTwopassword both return the same twopassword flag, which is separate
     * from hastwopass.
     */
    public static  boolean getTwopassword() {
        return twopassword;
    }

    public static void setTwopassword(boolean twopassword) {
        BaseApplication.twopassword = twopassword;
    }

    public static String getToken() {
        return token;
    }

    /**
     * Tokens and ids are stored as given; no setter here checks for null or empty values.
     */
    public static void setToken(String token) {
        BaseApplication.token = token;
    }

    public static String getUid() {
        return uid;
    }

    public static void setUid(String uid) {
        BaseApplication.uid = uid;
    }

    public static String getRealname() {
        return realname;
    }

    public static void setRealname(String realname) {
        BaseApplication.realname = realname;
    }

    public static String getIdcard() {
        return idcard;
    }

    public static void setIdcard(String idcard) {
        BaseApplication.idcard = idcard;
    }

    public static String getTelnum() {
        return telnum;
    }

    public static void setTelnum(String telnum) {
        BaseApplication.telnum = telnum;
    }

    public static String getEmail() {
        return email;
    }

    public static void setEmail(String email) {
        BaseApplication.email = email;
    }

    public static boolean isTwopassword() {
        return twopassword;
    }

    /**
     * The balance is kept as a string and reads 0.00 until a setter stores a value.
     */
    public static String getTrader_balance() {
        return trader_balance;
    }

    public static void setTrader_balance(String trader_balance) {
        BaseApplication.trader_balance = trader_balance;
    }

    public static boolean isHastwopass() {
        return hastwopass;
    }

    /**
     * Changing hastwopass does not touch twopassword or TwoChange; callers update each flag on its
     * own.
     */
    public static void setHastwopass(boolean hastwopass) {
        BaseApplication.hastwopass = hastwopass;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        BaseApplication.account = account;
    }

    public static String getChangePassword() {
        return ChangePassword;
    }

    public static void setChangePassword(String changePassword) {
        ChangePassword = changePassword;
    }

    public static boolean isTwoChange() {
        return TwoChange;
    }

    public static void setTwoChange(boolean twoChange) {
        TwoChange = twoChange;
    }

    public static String getCon_t() {
        return con_t;
    }

    public static void setCon_t(String con_t) {
        BaseApplication.con_t = con_t;
    }

    public static String getWin_uid() {
        return win_uid;
    }

    public static void setWin_uid(String win_uid) {
        BaseApplication.win_uid = win_uid;
    }

    public static String getR_marst() {
        return r_marst;
    }

    public static void setR_marst(String r_marst) {
        BaseApplication.r_marst = r_marst;
    }
}
