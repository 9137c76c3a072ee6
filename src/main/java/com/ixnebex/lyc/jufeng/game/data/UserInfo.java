/*
 * Extends the shared UserInfor base with account, identity, contact, balance and secret fields,
 * and points the static userInfor slot at the latest user it produces. init reads the saved user
 * id and mystr, posts GetUserInfo through the router's data_http_post_callback entry, and parses
 * the reply with objectFromData. Both paths set userInfor, so a logged-out or failed load leaves
 * an empty user there rather than the previous one. getIdcard and getTelnum can return masked
 * forms through mask.
 */
package com.ixnebex.lyc.jufeng.game.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixnebex.jufeng.base.data.UserInfor;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.R;

/**
 * 当前用户 (sign=GetUserInfo 的应答). 与 base 的 UserInfor 是同一个对象: 读到的用户也放进 UserInfor.userInfor.
 */
public class UserInfo extends UserInfor {
    /** 没有头像时显示的图 */
    public static int defIcon = R.mipmap.def_icon;

    private String account = "";
    private String sex = "";
    private String idcard = "";
    private String realname = "";
    private String telnum = "";
    private String email = "";
    private String qq = "";
    private String wx = "";
    private String wb = "";
    private String balance = "";
    private String secret = "";

    /**
     * 在工作线程里按本地保存的 user_userid / mystr 向服务器取当前用户; 未登录或取不到时为空用户.
     */
    public static UserInfo init() {
        String userid = Router.getRouter().getLocalString("user_userid");
        String mystr = Router.getRouter().getLocalString("mystr");
        UserInfo user = new UserInfo();
        if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(mystr)) {
            // Blocks until the reply arrives; the reply string goes straight to objectFromData.
            String data = RouterList.get().value("data_http_post_callback").callBack(String.class, AllPublicData.RequestUrl,
                    "sign=GetUserInfo&userid=" + userid + "&mystr=" + mystr + "&key=123");
            user = objectFromData(data);
        }
        // objectFromData already set this on the request path, but the logged-out path needs it so
        // userInfor is reset to an empty user.
        userInfor = user;
        return user;
    }

    /**
     * Gson 解析; 解析不了时为空用户.
     */
    public static UserInfo objectFromData(String str) {
        UserInfo user = null;
        try {
            // Gson fills fields by reflection, including inherited UserInfor fields that the JSON
            // names; empty input returns null.
            user = new Gson().fromJson(str, UserInfo.class);
        } catch (Exception e) {
            user = null;
        }
        // Covers both a thrown parse error and a null from empty input, so the result is never
        // null.
        if (user == null) {
            user = new UserInfo();
        }
        userInfor = user;
        return user;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setHaedIcon(String haedIcon) {
        this.haedIcon = haedIcon;
    }

    public String getSex() {
        return sex;
    }

    public String getIdcard() {
        // Gson sets idcard to null when the JSON holds an explicit null, hence the guard.
        return idcard == null ? "" : idcard;
    }

    /**
     * @param masked true 时只露出前 4 位和后 4 位, 如 1101**********1234
     */
    public String getIdcard(boolean masked) {
        // An 18-character ID keeps 4 characters at each end and gets 10 stars; 8 characters or
        // fewer come back unmasked.
        return masked ? mask(getIdcard(), 4, 4) : getIdcard();
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    /**
     * @param masked true 时中间 4 位为 *, 如 138****0001
     */
    public String getTelnum(boolean masked) {
        // Example: 13800000001 has 11 characters, and with head 3 and tail 4 the middle 4 become
        // stars, giving 138****0001; a null telnum masks to an empty string.
        return masked ? mask(telnum, 3, 4) : telnum;
    }

    public void setTelnum(String telnum) {
        this.telnum = telnum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getWb() {
        return wb;
    }

    public void setWb(String wb) {
        this.wb = wb;
    }

    public String getBalance() {
        return balance;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    /**
     * Keeps head leading and tail trailing characters and puts one star per character between
     * them. Null gives an empty string, and text no longer than head plus tail comes back whole.
     */
    private static String mask(String text, int head, int tail) {
        if (text == null || text.length() <= head + tail) {
            return text == null ? "" : text;
        }
        StringBuilder masked = new StringBuilder(text.substring(0, head));
        for (int i = head; i < text.length() - tail; i++) {
            masked.append('*');
        }
        return masked.append(text.substring(text.length() - tail)).toString();
    }
}
