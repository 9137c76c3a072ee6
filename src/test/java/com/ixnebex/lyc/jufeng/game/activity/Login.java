package com.ixnebex.lyc.jufeng.game.activity;

import android.content.Context;

import com.google.gson.JsonObject;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.net1798.sdk.Sdk;
import com.net1798.sdk.user.SdkUser;
import com.net1798.sdk.user.UserConfig;

import server.Server;

/**
 * A user logged in as the login screens leave one, without going through them: a live token from
 * the stand-in, the local user_userid / user_token / mystr (the md5 password, or userid_token for
 * an account without one, as the account switch keeps), the SDK user, the bridge and the current
 * user of the main screen.
 */
public class Login {

    public static UserInfo as(Context app, Server server, String userid) {
        JsonObject account = server.accounts.byId(userid);
        String token = server.accounts.login(account);
        Router.getRouter().setLocalString("user_userid", userid);
        Router.getRouter().setLocalString("user_token", token);
        String password = account.get("password").getAsString();
        Router.getRouter().setLocalString("mystr", password.isEmpty() ? userid + "_" + token : password);
        UserConfig config = new UserConfig(app);
        SdkUser user = config.getUser();
        user._id = Integer.parseInt(userid);
        user.name = account.get("account").getAsString();
        user.isLogin = true;
        config.putUser(user);
        new Sdk(null);
        MainViewAvtivity.setmJs(new JavaScriptObject(app));
        MainViewAvtivity.mUserInfo = UserInfo.init();
        return MainViewAvtivity.mUserInfo;
    }
}
