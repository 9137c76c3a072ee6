package com.ixnebex.jufeng;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixnebex.jufeng.base.data.UserInfor;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.jufeng.game.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feature modules' routers (registered by the app's MyAppcation), a user logged in through
 * the stand-in, and routes opened from a resumed screen as the app's callers do.
 */
public abstract class ModuleTest extends AppTest {

    /** player1 logged in, as the login screens leave it; returns the token. */
    protected static String login() {
        JsonObject user = server.accounts.byId("10001");
        String token = server.accounts.login(user);
        Router.getRouter().setLocalString("user_userid", "10001");
        Router.getRouter().setLocalString("mystr", "10001_" + token);
        Router.getRouter().setLocalString("user_token", token);
        UserInfor.init(true);
        return token;
    }

    /** The screen that a route started from the given activity. */
    protected static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Opens the route from a resumed screen and starts the screen it asks for. */
    protected static <T extends Activity> ActivityController<T> open(Class<T> type, String key, Object... args) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Object[] all = new Object[args.length + 1];
        all[0] = caller;
        System.arraycopy(args, 0, all, 1, args.length);
        RouterList.get().value(key).open(all);
        return started(caller, type);
    }

    /** How many requests with this sign the stand-in has had. */
    protected static int count(String sign) {
        return server.received(Server.INFO, "sign", sign).size();
    }

    /** The latest request with this sign. */
    protected static Server.Request last(String sign) {
        return server.received(Server.INFO, "sign", sign).get(count(sign) - 1);
    }

    /** The first request with this sign after the first `before` ones, once it arrived. */
    protected static Server.Request after(String sign, int before) {
        waitUntil(sign, () -> count(sign) > before);
        return server.received(Server.INFO, "sign", sign).get(before);
    }
}
