/*
 * Covers the main screen's broadcast listeners and tab bar. The first test logs in through the
 * SDK, sets the bridge and user info, registers and removes listeners, then logs out through the
 * bridge and checks that only the Logout listeners still registered ran and that every login trace
 * is cleared. The second checks tab selection from an intent extra and by click, and the float
 * view's visibility.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.net1798.sdk.Sdk;
import com.net1798.sdk.user.UserConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainViewAvtivityTest extends AppTest {

    /** As the login screen does: SDK user_login, then the local login keys and the SDK user. */
    static void login(String account, String md5) throws Exception {
        // The SDK's user_login answer is parsed, and value.data supplies the token, userid and
        // ltoken stored below.
        JSONObject data = new JSONObject(new Sdk(null).req_Now("user_login",
                new JSONObject().put("user", account).put("pass", md5).toString())).getJSONObject("value").getJSONObject("data");
        Router.getRouter().setLocalString("user_token", data.getString("token"));
        Router.getRouter().setLocalString("user_userid", data.getString("userid"));
        Router.getRouter().setLocalString("ltoken", data.getString("ltoken"));
        // mystr takes the userid_token form here, with no password stored.
        Router.getRouter().setLocalString("mystr", data.getString("userid") + "_" + data.getString("token"));
    }

    /**
     * A listener that logs its name when run, tagged with the given uid.
     */
    private static Run run(List<String> log, String name, long uid) {
        return new Run() {
            @Override
            public void exe() {
                log.add(name);
            }
        }.setUid(uid);
    }

    @Test
    public void logoutThroughTheBridgeClearsTheUserAndTellsEveryListener() throws Exception {
        // The SDK is initialised before login() calls it.
        Sdk.init(app);
        login("player1", "e10adc3949ba59abbe56e057f20f883e");
        MainViewAvtivity.setmJs(new JavaScriptObject(app));
        MainViewAvtivity.mUserInfo = UserInfo.init();
        MainViewAvtivity main = Robolectric.buildActivity(MainViewAvtivity.class, new Intent(app, MainViewAvtivity.class)).setup().get();
        assertEquals("玩家一号", MainViewAvtivity.mUserInfo.getNick());
        assertEquals("1", MainViewAvtivity.getmJs().IsLogin());
        assertTrue(main.findViewById(R.id.main_tab_0).isSelected());

        List<String> log = new ArrayList<>();
        // Two Logout listeners with different uids, one user_login listener, and one Logout
        // listener that is added and then removed.
        main.addBC("Logout", run(log, "fragment", 7));
        main.addBC("Logout", run(log, "details", 0));
        main.addBC("user_login", run(log, "login", 7));
        Run gone = run(log, "gone", 9);
        main.addBC("Logout", gone);
        main.delBC("Logout", gone);

        MainViewAvtivity.getmJs().Logout();
        // Idling the main looper lets the logout broadcast reach its listeners before the log is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the two remaining Logout listeners ran, in the order they were added; neither the
        // removed one nor the user_login one ran.
        assertEquals("[fragment, details]", log.toString());
        assertEquals("0", MainViewAvtivity.getmJs().IsLogin());
        assertTrue(MainViewAvtivity.mUserInfo.isEmpty());
        // Logout empties the local login keys, and the next line checks that it also clears the
        // SDK user's login flag.
        assertEquals("", Router.getRouter().getLocalString("mystr"));
        assertEquals("", Router.getRouter().getLocalString("ltoken"));
        assertFalse(new UserConfig(app).getUser().isLogin);
    }

    @Test
    public void tabsSwitchAndTheFloatFollowsThePlayPage() {
        MainViewAvtivity main = Robolectric.buildActivity(MainViewAvtivity.class,
                new Intent(app, MainViewAvtivity.class).putExtra("select", 2)).setup().get();
        assertTrue(main.findViewById(R.id.main_tab_2).isSelected());
        main.findViewById(R.id.main_tab_4).performClick();
        assertTrue(main.findViewById(R.id.main_tab_4).isSelected());
        assertFalse(main.findViewById(R.id.main_tab_2).isSelected());
        // The float view is shown and hidden by these calls, not by the tab change.
        main.addFloatView();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_float).getVisibility());
        main.removeFloatView();
        assertEquals(View.GONE, main.findViewById(R.id.main_float).getVisibility());
    }
}
