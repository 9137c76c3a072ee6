package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.net1798.sdk.Sdk;
import com.net1798.sdk.user.SdkUser;
import com.net1798.sdk.user.UserConfig;

import org.robolectric.RuntimeEnvironment;

import server.Server;

import static org.robolectric.Shadows.shadowOf;

/**
 * A user logged in as the login screens leave one, without going through them: a live token from
 * the stand-in, the local user_userid / user_token / mystr (the md5 password, or userid_token for
 * an account without one, as the account switch keeps), the SDK user, the bridge and the current
 * user of the main screen. Also the small steps the user and settings tests share.
 */
public class Login {

    public static UserInfo as(Context app, Server server, String userid) {
        JsonObject account = server.accounts.byId(userid);
        String token = server.accounts.login(account);
        String password = account.get("password").getAsString();
        Router.getRouter().setLocalString("user_userid", userid);
        Router.getRouter().setLocalString("user_token", token);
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

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** the list laid out tall enough for every row */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /** the next screen the app started */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** the started screen's class, or the page (MyUrl and Mod) it opens */
    public static String opened(Intent intent) {
        return intent.getStringExtra("MyUrl") != null ? intent.getStringExtra("MyUrl") + " " + intent.getStringExtra("Mod")
                : intent.getComponent() != null ? intent.getComponent().getShortClassName().replaceFirst(".*\\.", "") : intent.getDataString();
    }
}
