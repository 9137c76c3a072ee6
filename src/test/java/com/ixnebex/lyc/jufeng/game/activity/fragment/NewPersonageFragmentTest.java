/*
 * Tests the main screen's profile tab: its logged-out state, the login it leads to, the header
 * filled from the server, and where each entry goes. The helpers search only inside the tab4
 * fragment. tap clicks an entry, idles the looper and names the screen or page that was started.
 * Two more tests cover edge cases: a VIP level that is empty or above the known badges, and a tab
 * removed while the server is still holding its background request.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixnebex.lyc.app.main.MainActivityTest;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.AboutUsActivity;
import com.ixnebex.lyc.jufeng.game.activity.Login;
import com.ixnebex.lyc.jufeng.game.activity.LoginActivity;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.Screens;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewPersonageFragmentTest extends AppTest {
    private MainViewAvtivity main;

    /** the profile tab's own view (the other tabs hold views with the same ids) */
    private View tab() {
        return main.getSupportFragmentManager().findFragmentByTag("tab4").getView();
    }

    private String text(int id) {
        return Login.text(tab(), id);
    }

    /** taps the entry: the screen or page it opened */
    private String tap(int id) {
        tab().findViewById(id).performClick();
        Login.idle();
        // An intent left unread here would be returned to a later tap instead, which is why
        // earlier intents are cleared before the entries are tapped.
        return Login.opened(Login.started());
    }

    @Test
    public void theProfileTabAsksToLogInThenShowsTheUserAndOpensItsEntries() throws Exception {
        main = MainActivityTest.startedAgain();
        main.selectPage(4);
        Login.idle();
        assertEquals("请先登录", text(R.id.name));
        assertEquals(View.GONE, tab().findViewById(R.id.edit_name).getVisibility());
        // While logged out, an entry opens a login prompt instead of its own screen.
        tab().findViewById(R.id.feedback).performClick();
        Login.idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要登录之后才能操作哦！", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity login = MainActivityTest.next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_user)).setText("player1");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_sub).performClick();
        waitUntil("the binding prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        // The binding prompt that follows login is dismissed with its negative button, so the tab
        // shows again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        waitUntil("the header", () -> "玩家一号".equals(text(R.id.name)) && "好友\n1".equals(text(R.id.friends_num))
                && "关注\n2".equals(text(R.id.attention_num)) && "粉丝\n3".equals(text(R.id.fens_num)));
        assertEquals(View.VISIBLE, tab().findViewById(R.id.grade).getVisibility());
        // The header background is the default drawable.
        assertEquals(R.drawable.default_back, shadowOf(tab().findViewById(R.id.personal_back).getBackground()).getCreatedFromResId());

        // a pull reloads the counts a second later
        int asked = server.received(Server.SECRET, "a", "getFriendsNum").size();
        // SwipeRefreshLayout keeps its listener in a private field with no getter. The test reads
        // it by reflection and calls it, as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab().findViewById(R.id.new_personal_lay))).onRefresh();
        // Advancing one second lets the delayed reload run before the request count is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("the reload", () -> server.received(Server.SECRET, "a", "getFriendsNum").size() > asked);

        // Intents started during login and refresh are discarded so each tap below reads only its
        // own.
        shadowOf(app).clearNextStartedActivities();
        assertEquals("MyTcodeActivity", tap(R.id.setting));
        // A page result is the page path, a space, then an extra value, which is empty here and 1
        // for the confrontation pages.
        assertEquals("vipdj.html ", tap(R.id.grade));
        assertEquals("confrontation/battle_coin_exchange.html 1", tap(R.id.coin_change));
        assertEquals("confrontation/battle_daily_task.html 1", tap(R.id.task_everyday));
        assertEquals("confrontation/battle_rankingList.html 1", tap(R.id.rank_list));
        assertEquals("MoreDesginActivity", tap(R.id.title_con));
        assertEquals("MyGameActivity", tap(R.id.played_page));
        assertEquals("InviteActivity", tap(R.id.invite_page));
        assertEquals("sign.html ", tap(R.id.sign_page));
        assertEquals("my_dynamic.html ", tap(R.id.dynmic_page));
        // The customer-service entry starts a QQ chat URI rather than an activity.
        assertEquals("mqqwpa://im/chat?chat_type=crm&uin=123456789&version=1&src_type=web&web_src=http:://wpa.b.qq.com", tap(R.id.contact_service));
        assertEquals("FeedBackActivity", tap(R.id.feedback));
        assertEquals("SettingsActivity", tap(R.id.setting_service));
        assertEquals("UserInfoActivity", tap(R.id.edit_name));
        tab().findViewById(R.id.about_we).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, Login.started()).setup().get();
        assertEquals("游戏盒 版本 1.0.0\n\n玩游戏, 看资讯, 找对手", Login.text(about, R.id.about_version));
    }

    @Test
    public void aVipLevelWithoutABadgeOfItsOwnStillShowsTheHeader() throws Exception {
        main = MainActivityTest.startedAgain();
        JsonObject player = server.accounts.byId("10001");
        try {
            // The level is emptied before login so the header is first built with no badge.
            player.addProperty("VIPLevel", "");
            Screens.loggedIn();
            main.selectPage(4);
            waitUntil("the header", () -> "玩家一号".equals(text(R.id.name)) && "好友\n1".equals(text(R.id.friends_num)));
            // above the highest badge
            player.addProperty("VIPLevel", "12");
            // User info is rebuilt from the server account and a login event is sent through the
            // bridge, so the header reloads with the new level. A new friend-count request shows
            // that it did.
            MainViewAvtivity.mUserInfo = UserInfo.init();
            int asked = server.received(Server.SECRET, "a", "getFriendsNum").size();
            MainViewAvtivity.getmJs().SendMessage("", "user_login");
            waitUntil("the header again", () -> server.received(Server.SECRET, "a", "getFriendsNum").size() > asked);
        } finally {
            // The shared account goes back to level 3 even if an assertion fails, because other
            // tests read it.
            player.addProperty("VIPLevel", "3");
        }
    }

    @Test
    public void theTabLeftBeforeItsBackgroundCameShowsNothing() throws Exception {
        main = MainActivityTest.startedAgain();
        Screens.loggedIn();
        CountDownLatch asking = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        // The currentImg request is tied to the two latches. The test waits on the first to know
        // the request was sent and counts down the second to let it be answered.
        holdRequest("currentImg", asking, answer);
        main.selectPage(4);
        Login.idle();
        assertTrue(asking.await(30, TimeUnit.SECONDS));
        // The tab fragment is removed while its request is still unanswered, so the reply arrives
        // after the view is gone.
        main.getSupportFragmentManager().beginTransaction().remove(main.getSupportFragmentManager().findFragmentByTag("tab4")).commitNow();
        answer.countDown();
        // The sleep and the idle let the late reply be delivered and handled. The test passes as
        // long as that handling throws nothing.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
