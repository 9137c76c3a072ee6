/*
 * Keeps the trading account as a process-wide singleton, with its token AES-encrypted in local
 * storage under transactionUser. loadUserInfo posts getTraderInfo, builds a fresh object from the
 * data, and swaps it into instance only on code 0, so readers keep the old object until then.
 * setIcon adds a timestamp query so the image reloads, and loadUserInfo keeps that stamped address
 * while the server's base address is unchanged. logout empties the token and drops the instance,
 * after which getInstance hands out an object with empty defaults.
 */
package com.ixnebex.lyc.jufeng.game.activity.transactionUser;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.utils.AESUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易帐号 (交易户). token 加密存在本地 transactionUser (交易帐号登录的应答由 encryptionPost 记下),
 * 资料由 loadUserInfo 从服务器取来. loadUserInfo 是阻塞的网络请求, 在工作线程里调用.
 */
public class TraderUserInfo {
    /**
     * Null until getInstance or a successful loadUserInfo; logout sets it back to null.
     */
    private static TraderUserInfo instance;

    private String id = "";
    private String trader_name = "";
    private String mobile = "";
    /** 交易币余额, 单位为分 */
    private String balance = "0";
    private String icon = "";

    public static TraderUserInfo getInstance() {
        if (instance == null) {
            instance = new TraderUserInfo();
        }
        return instance;
    }

    public static String getToken() {
        // Reads the stored cipher text and decrypts it on every call; nothing is cached.
        return AESUtils.decrypt(Router.getRouter().getLocalString("transactionUser"));
    }

    public static void setToken(String token) {
        Router.getRouter().setLocalString("transactionUser", AESUtils.encrypt(token));
    }

    /**
     * 用当前 token 取交易帐号资料; 服务器不认 token 时为 false
     */
    public static boolean loadUserInfo() throws JSONException {
        // Throws JSONException if the reply is not JSON or lacks code, data or id; the other
        // fields fall back to empty, or to "0" for balance.
        JSONObject json = new JSONObject(MainViewAvtivity.getmJs().encryptionPost("Trader", "getTraderInfo", ""));
        if (json.getInt("code") != 0) {
            return false;
        }
        JSONObject data = json.getJSONObject("data");
        TraderUserInfo info = new TraderUserInfo();
        info.id = data.getString("id");
        info.trader_name = data.optString("trader_name");
        info.mobile = data.optString("mobile");
        info.balance = data.optString("balance", "0");
        info.icon = data.optString("icon");
        // 同一头像地址保留 setIcon 的重新加载
        if (instance != null && instance.icon.startsWith(info.icon + "?t=")) {
            info.icon = instance.icon;
        }
        // Replaced only after every field is read, so a parse failure partway leaves the old
        // instance in place.
        instance = info;
        return true;
    }

    /**
     * 退出交易帐号: 清掉 token 和资料
     */
    public static void logout() {
        setToken("");
        instance = null;
    }

    public String getId() {
        return id;
    }

    public String getTrader_name() {
        return trader_name;
    }

    public String getBalance() {
        return balance;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * 头像已重新上传: 地址不变时也让图片重新加载
     */
    public void setIcon() {
        int query = icon.indexOf('?');
        // Example: a/b.png?t=100 becomes a/b.png?t=<now>; any earlier query is cut off first, so
        // stamps never pile up.
        icon = (query < 0 ? icon : icon.substring(0, query)) + "?t=" + System.currentTimeMillis();
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
