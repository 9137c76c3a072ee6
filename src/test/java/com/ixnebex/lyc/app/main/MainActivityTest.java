/*
 * Drives the app from its launcher under Robolectric. launch builds the activity that the
 * manifest's launch intent names, and next keeps draining the application's queue of started
 * activities until one of the asked type shows up, then builds it. Between tries, next idles the
 * main looper through waitUntil so worker threads can post their results. startedAgain writes the
 * two local values that a finished first run leaves, so that a launch goes straight on to the main
 * screen. The tests follow the first run through the guide, the permission request and the
 * unpacking, and then a remembered account's automatic login on later starts. That login must
 * succeed, or fail while keeping the account, or be refused and forget it. rememberPlayer1 has to
 * run before startedAgain, so that its login data are on the device when the launcher reads them.
 */
package com.ixnebex.lyc.app.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnebex.jufeng.base.data.AllPublicData;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.tools.FileModify;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.server.CheckTokenService;
import com.ixnebex.lyc.jufeng.game.server.SocketService;
import com.net1798.sdk.Sdk;
import com.net1798.sdk.user.SdkUser;
import com.net1798.sdk.user.UserConfig;
import com.yanzhenjie.permission.PermissionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {
    /** The manifest's launcher, as Android starts it. */
    public static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The assert fails the test if the manifest's launcher names another activity, so every
        // test that uses launch starts from the real entry screen.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start, resume and visible in that order, so the activity's start-up
        // decisions have already been taken when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The next screen of the given type that the app started (waiting for its workers), created. */
    public static <T extends Activity> T next(Class<T> type) {
        // A one-element array lets the lambda store the match, because a lambda can only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName(), () -> {
            // Each pass pops started intents until one matches or the queue is empty. Intents of
            // other screens popped on the way are dropped, so callers must ask for screens in the
            // order the app starts them.
            for (Intent intent; found[0] == null && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // An implicit intent has no component and never matches.
                found[0] = intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName()) ? intent : null;
            }
            return found[0] != null;
        });
        // The intent the app sent is reused, so the new screen sees the extras the app put in it.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Started after the first run (pages unpacked), nobody logged in: the main screen. */
    public static MainViewAvtivity startedAgain() {
        // Both values must be stored before launch reads them. zipVersions is set to the app's own
        // version, which is the value the first-run test finds stored after unpacking.
        RouterList.get().value("data_local_push").open("isFirst", false);
        RouterList.get().value("data_local_push").open("zipVersions", FileModify.getVersion(RuntimeEnvironment.getApplication()));
        launch();
        return next(MainViewAvtivity.class);
    }

    @Test
    public void firstRunGoesThroughTheGuideAndTheUnpackingToTheMainScreen() throws Exception {
        MainActivity guide = launch();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        View start = guide.findViewById(R.id.start_paly_game);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, start.getVisibility());
        // Index 3 is the last of the 4 pages. Passing false for smooth scrolling changes the page
        // at once, so the button's visibility can be read without running an animation.
        pager.setCurrentItem(3, false);
        assertEquals(View.VISIBLE, start.getVisibility());

        // the storage permission: Android asks, the user allows
        start.performClick();
        // The permission library opens its own screen for the request. The test checks what that
        // screen asked for, records the grant, and then delivers the result by hand, as the system
        // dialog would.
        PermissionActivity ask = next(PermissionActivity.class);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(ask).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is recorded before the callback, so any permission check made inside the
        // callback sees it as granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The order matters: the grant leads to InitAppActivity while the guide finishes, and the
        // unpacking then starts MainActivity again, this time as the splash.
        InitAppActivity init = next(InitAppActivity.class);
        assertTrue(guide.isFinishing());
        MainActivity splash = next(MainActivity.class);
        assertTrue(init.isFinishing());
        // By the time the splash starts, the progress text must read 100% and a page from the
        // archive must exist on external storage.
        assertEquals("正在更新内容(100%)", ((TextView) init.findViewById(R.id.textView_init)).getText().toString());
        assertTrue(new File(FileModify.getSDPath(), "5qwan/.assets/confrontation/Matchingpage.html").isFile());
        // The stored zip version now equals the app's, which is what startedAgain later writes by
        // hand, and the sign reminder setting defaults to on.
        assertEquals(FileModify.getVersion(app), RouterList.get().value("data_local_pull").callBack(String.class, "", "zipVersions"));
        assertEquals("on", Router.getRouter().getLocalString("sign_warn"));

        // second pass of the launcher: the splash, nobody to log in, then the main screen
        assertTrue(splash.findViewById(R.id.main_back).getBackground() != null);
        // With no account stored, the bridge's IsLogin reports "0"; the main screen opens with
        // five tabs and the first one selected.
        MainViewAvtivity main = next(MainViewAvtivity.class);
        assertEquals("0", MainViewAvtivity.getmJs().IsLogin());
        assertEquals(5, ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildCount());
        assertTrue(main.findViewById(R.id.main_tab_0).isSelected());
    }

    /** What the first run and an earlier login of player1 left on the device; that login's data. */
    private JSONObject rememberPlayer1() throws Exception {
        // Sdk.init must come before the Sdk request is made.
        Sdk.init(app);
        // req_Now returns the reply as a string; the login data sit under value.data.
        JSONObject data = new JSONObject(new Sdk(null).req_Now("user_login",
                new JSONObject().put("user", "player1").put("pass", "e10adc3949ba59abbe56e057f20f883e").toString()))
                .getJSONObject("value").getJSONObject("data");
        Router.getRouter().setLocalString("mystr", "e10adc3949ba59abbe56e057f20f883e");
        Router.getRouter().setLocalString("user_token", data.getString("token"));
        Router.getRouter().setLocalString("ltoken", data.getString("ltoken"));
        SdkUser user = new SdkUser();
        user._id = data.getInt("userid");
        user.name = "player1";
        user.isLogin = true;
        new UserConfig(app).putUser(user);
        return data;
    }

    @Test
    public void secondStartLogsTheRememberedAccountInAutomatically() throws Exception {
        JSONObject data = rememberPlayer1();
        MainViewAvtivity main = startedAgain();
        // The server is shared for the whole JVM, so earlier tests may have logged in too; only
        // the last client_login request belongs to this start.
        Server.Request login = server.received(Server.SDK, "op", "client_login").get(server.received(Server.SDK, "op", "client_login").size() - 1);
        assertEquals("player1", new JSONObject(login.param("data")).getString("user"));
        assertEquals("玩家一号", MainViewAvtivity.mUserInfo.getNick());
        assertEquals("1", MainViewAvtivity.getmJs().IsLogin());
        assertEquals(data.getString("userid"), Router.getRouter().getLocalString("user_userid"));
        // The stored token must equal the one the server holds for that user id after the
        // automatic login.
        assertEquals(server.accounts.token(data.getString("userid")), Router.getRouter().getLocalString("user_token"));
        List<String> services = new ArrayList<>();
        // Draining the started services shows that a successful login started both the socket
        // service and the token-check service.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(started.getComponent().getClassName());
        }
        assertTrue(services.toString(), services.contains(SocketService.class.getName()) && services.contains(CheckTokenService.class.getName()));
        assertTrue(main.findViewById(R.id.main_tab_0).isSelected());
    }

    @Test
    public void aFailedAutoLoginKeepsTheRememberedAccountAndARefusedOneForgetsIt() throws Exception {
        JSONObject data = rememberPlayer1();
        // The base address is saved so that the second start can use the working address again.
        String sdk = AllPublicData.BaseAPI;
        AllPublicData.BaseAPI = sdk + "/gone"; // the account SDK's requests fail (HTTP 404)
        startedAgain();
        // When the requests fail, the user stays logged out for this run, but every remembered
        // value is kept, so a later start can try again.
        assertEquals("0", MainViewAvtivity.getmJs().IsLogin());
        assertTrue(new UserConfig(app).getUser().isLogin);
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Router.getRouter().getLocalString("mystr"));
        assertEquals(data.getString("ltoken"), Router.getRouter().getLocalString("ltoken"));

        // the server refuses stale tokens
        AllPublicData.BaseAPI = sdk;
        // Both tokens are replaced with a value the server does not know; the refused login must
        // then clear mystr and mark the SDK user as logged out.
        Router.getRouter().setLocalString("user_token", "stale");
        Router.getRouter().setLocalString("ltoken", "stale");
        startedAgain();
        assertEquals("", Router.getRouter().getLocalString("mystr"));
        assertFalse(new UserConfig(app).getUser().isLogin);
    }
}
