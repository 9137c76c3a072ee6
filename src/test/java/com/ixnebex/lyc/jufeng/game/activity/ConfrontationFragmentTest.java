/*
 * Exercises the versus tab of the main screen, the ConfrontationFragment, as a newcomer with no
 * login and as logged-in player1, with the games, banners and records served by the test server.
 * versusTab builds MainViewAvtivity, selects page 2 and waits until the first game's title and a
 * grid of 13 games show; the other helpers read a view's text, find a banner page by the text one
 * of its views shows, and consume the next started web page to return its MyUrl extra. The
 * logged-in tests take their login and socket from ConLoadActivityTest.login and connect, and
 * closeSocket runs after each test.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.server.SocketService;
import com.google.gson.JsonElement;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.TreeSet;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfrontationFragmentTest extends AppTest {
    /**
     * Kept so tests can drive the screen's lifecycle later: pause and resume to refresh, or pause,
     * stop and destroy to leave.
     */
    private ActivityController<MainViewAvtivity> controller;
    private MainViewAvtivity main;

    /** The main screen, the versus tab chosen; its data from the stand-in. */
    private void versusTab() {
        controller = Robolectric.buildActivity(MainViewAvtivity.class, new Intent(app, MainViewAvtivity.class)).setup();
        main = controller.get();
        main.selectPage(2);
        // Idling the main looper lets the tab switch commit before the fragment is looked up by
        // its tag "tab2".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab2") instanceof ConfrontationFragment);
        RecyclerView grid = main.findViewById(R.id.con_grid);
        // The data arrives asynchronously, so both the first title and the grid's item count are
        // polled until they match.
        waitUntil("the games", () -> "五子棋".equals(text(R.id.text_first)) && grid.getAdapter().getItemCount() == 13);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The page of a banner whose view with that id shows the text. */
    private View page(int banner, int id, String shown) {
        // Only the pages the pager has created as children are searched, first match first; if
        // none shows the text, the AssertionError names it.
        ViewPager pager = ((MZBannerView<?>) main.findViewById(banner)).getViewPager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView view = pager.getChildAt(i).findViewById(id);
            if (shown.equals(view.getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + shown);
    }

    private String opened() {
        // Takes the next started activity, asserts it is the web page class and hands back the
        // page path it was given.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ixnebex.lyc.app.main.MyWebView", intent.getComponent().getClassName());
        return intent.getStringExtra("MyUrl");
    }

    @After
    public void closeSocket() {
        SocketService.CloseSocket();
    }

    @Test
    public void aNewcomerSeesTheGamesAndIsAskedToLogInOnEveryTap() {
        // Only the bridge is set and nobody is logged in, so each tap below should ask for a login
        // instead of opening a page.
        MainViewAvtivity.setmJs(new JavaScriptObject(app));
        versusTab();
        assertEquals("斗地主", text(R.id.text_two));
        assertEquals("消消乐", text(R.id.text_three));
        View record = page(R.id.con_banner, R.id.con_title, "五子棋十连胜");
        assertEquals("五子棋", ((TextView) record.findViewById(R.id.con_icon)).getText().toString());

        main.findViewById(R.id.con_task).performClick();
        // Idling lets the login dialog show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog login = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("温馨提醒", login.getTitle().toString());
        assertEquals("需要登录之后才能操作哦！", login.getMessage().toString());
        record.findViewById(R.id.banner_image).performClick();
        ((RecyclerView) main.findViewById(R.id.con_grid)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gird_lay).performClick();
        // Neither the record banner nor the first grid game started anything; each tap only asked
        // for a login.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPlayerOpensThePagesAndSeesHisUnreadChats() throws Exception {
        ConLoadActivityTest.login();
        versusTab();
        // The socket is started after the tab exists, so the unread count it is sent on connect
        // has a view to land on.
        ConLoadActivityTest.connect();
        // "101" on connect: the unread chats show on the messages button
        TextView unread = main.findViewById(R.id.msg_num);
        waitUntil("the unread count", () -> unread.getVisibility() == View.VISIBLE);
        // The starting count comes from the screen itself, since it depends on the server's data;
        // the test then waits for exactly one more.
        int before = Integer.parseInt(unread.getText().toString());
        // "200": someone writes
        ConLoadActivityTest.Player friend = new ConLoadActivityTest.Player("10003", "地主老李");
        friend.send("{\"action\":\"Chat.send\",\"param\":{\"to_id\":\"10001\",\"content\":\"来一局\"}}");
        waitUntil("one more", () -> String.valueOf(before + 1).equals(unread.getText().toString()));
        friend.close();

        main.findViewById(R.id.msg_l).performClick();
        assertEquals("confrontation/Chatlist.html", opened());
        main.findViewById(R.id.con_task).performClick();
        assertEquals("confrontation/battle_daily_task.html", opened());
        main.findViewById(R.id.img_two).performClick();
        assertEquals("confrontation/Matchingpage.html?appid=3003", opened());
        page(R.id.con_banner, R.id.con_title, "斗地主今日第一").findViewById(R.id.banner_image).performClick();
        // A record banner of another player opens a chat with him, here with maskif=1 rather than
        // the 0 used after a nearby match.
        assertEquals("confrontation/chatfriends.html?friendid=10003&nickfriend=" + Uri.encode("地主老李") + "&maskif=1", opened());
        // top banners: a game's matching page, or an event's news page
        ViewPager top = ((MZBannerView<?>) main.findViewById(R.id.gift_loop)).getViewPager();
        // A TreeSet sorts the opened paths and drops repeats, so neither the order of the banner
        // pages nor repeated pages changes the result.
        Set<String> pages = new TreeSet<>();
        for (int i = 0; i < top.getChildCount(); i++) {
            top.getChildAt(i).findViewById(R.id.banner_image).performClick();
            pages.add(opened());
        }
        assertEquals("[confrontation/Matchingpage.html?appid=3001, news.html?type=2]", pages.toString());
        // Tapping the event banner also stores its news id, here 21.
        assertEquals("21", AllPublicData.news_NewId);
        // the player's own record is not a challenge
        assertEquals(View.GONE, page(R.id.con_banner, R.id.con_title, "消消乐通关500").findViewById(R.id.attack).getVisibility());

        main.findViewById(R.id.chess_game).performClick();
        // Text sizes are turned from pixels back into sp by dividing by scaledDensity: the chosen
        // chess tab shows at 14sp and the all-games tab at 13sp, within 0.01.
        assertEquals(14, ((TextView) main.findViewById(R.id.chess_game)).getTextSize() / main.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertEquals(13, ((TextView) main.findViewById(R.id.all_game)).getTextSize() / main.getResources().getDisplayMetrics().scaledDensity, 0.01);
    }

    @Test
    public void aFailedRefreshLeavesTheShownGamesAndBannersSafeToTap() throws Exception {
        ConLoadActivityTest.login();
        versusTab();
        // Counts the getGames requests the server has received so far, so the refresh can be seen
        // as one more request.
        int asked = server.received(Server.SECRET, "a", "getGames").size();
        // The rotation data is taken out so the refresh gets an answer without it; finally puts it
        // back so later tests see the full data even if the wait fails.
        JsonElement rotation = server.data.getAsJsonObject("versus").remove("rotation");
        try {
            // Pausing and resuming the screen is what triggers the refresh.
            controller.pause().resume();
            waitUntil("the refresh", () -> server.received(Server.SECRET, "a", "getGames").size() > asked);
        } finally {
            server.data.getAsJsonObject("versus").add("rotation", rotation);
        }
        main.findViewById(R.id.img_two).performClick();
        // With the refreshed data lacking the rotation, tapping the second game opens nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        ((MZBannerView<?>) main.findViewById(R.id.gift_loop)).getViewPager().getChildAt(0).findViewById(R.id.banner_image).performClick();
        // The top banner still opens one of the two pages it showed before the failed refresh.
        assertTrue(opened().matches("confrontation/Matchingpage.html\\?appid=3001|news.html\\?type=2"));
    }

    @Test
    public void faceToFaceTakesThePlayersPositionToTheMatching() throws Exception {
        ConLoadActivityTest.login();
        versusTab();
        // Both location permissions are granted so the tap goes on to check the GPS provider,
        // which is switched off first to get the warning toast.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        main.findViewById(R.id.con_game).performClick();
        waitUntil("the toast", () -> "GPS已关闭，请手动打开后重试".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9042);
        here.setLongitude(116.4074);
        // A simulated fix at 39.9042, 116.4074 gives the next tap a position to hand on.
        shadowOf(locations).simulateLocation(here);
        main.findViewById(R.id.con_game).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent matching = shadowOf(app).getNextStartedActivity();
        assertEquals(ConLoadActivity.class.getName(), matching.getComponent().getClassName());
        assertEquals("2", matching.getStringExtra("type"));
        // The coordinates reach the matching screen as strings with the same digits as the fix.
        assertEquals("39.9042", matching.getStringExtra("latitude"));
        assertEquals("116.4074", matching.getStringExtra("longitude"));

        // leaving the screen stops the location updates
        assertTrue(shadowOf(locations).getLocationUpdateListeners().size() > 0);
        // Destroying the screen must remove every location listener it registered.
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());
    }
}
