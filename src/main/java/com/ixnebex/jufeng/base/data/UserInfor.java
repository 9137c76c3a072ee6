/*
 * Keeps the current user, parsed from a GetUserInfo answer, in one shared static. init(true)
 * refreshes it with a blocking POST through the RouterList callback, while init(false) only reads
 * it; neither form returns null.
 */
package com.ixnebex.jufeng.base.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.jufeng.routing.RouterList;

/**
 * 当前用户 (sign=GetUserInfo 的应答)
 */
public class UserInfor {
    public static UserInfor userInfor;

    /**
     * Gson keeps these initial empty strings for any key missing from the answer.
     */
    protected String userid = "";
    protected String nick = "";
    protected String haedIcon = "";
    protected String VIPLevel = "";
    protected String points = "";

    public static UserInfor objectFromData(String str) {
        try {
            UserInfor user = new Gson().fromJson(str, UserInfor.class);
            // Null input and unparseable text both give an empty user, never null.
            return user == null ? new UserInfor() : user;
        } catch (Exception e) {
            return new UserInfor();
        }
    }

    /**
     * refresh 为 true 时在工作线程里重新请求当前用户; false 时只取已有的, 不访问网络
     */
    public static UserInfor init(boolean refresh) {
        if (refresh) {
            String userid = Router.getRouter().getLocalString("user_userid");
            String mystr = Router.getRouter().getLocalString("mystr");
            // Without a stored userid and mystr, no request is made and the previous shared user
            // stays.
            if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(mystr)) {
                String data = RouterList.get().value("data_http_post_callback").callBack(String.class, AllPublicData.RequestUrl,
                        "sign=GetUserInfo&userid=" + userid + "&mystr=" + mystr + AllPublicData.RequestSuffix);
                userInfor = objectFromData(data);
            }
        }
        // The empty fallback is not stored, so userInfor stays null until a refresh or another
        // caller sets it.
        return userInfor == null ? new UserInfor() : userInfor;
    }

    public boolean isEmpty() {
        // A user with no userid counts as not logged in.
        return TextUtils.isEmpty(userid);
    }

    public String getUserid() {
        return userid;
    }

    public String getNick() {
        return nick;
    }

    public String getHaedIcon() {
        return haedIcon;
    }

    public String getVIPLevel() {
        return VIPLevel;
    }

    public String getPoints() {
        return points;
    }
}
