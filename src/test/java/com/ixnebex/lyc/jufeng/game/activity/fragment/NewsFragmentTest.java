/*
 * Robolectric tests of the main screen's information tab and its four sub-pages (headlines, video,
 * news, events), checking rows loaded from the test server, which screens taps start, and which
 * request parameters go out. Each test first calls openTab, which sets up the SDK, optionally logs
 * in, installs fresh static JS-bridge and user objects on MainViewAvtivity, builds the activity
 * and clicks one sub-tab header. list then blocks until a RecyclerView is filled, and started pops
 * the next recorded activity start, so starts are checked in the order the taps made them.
 * Requests the screens sent are read back through server.received, filtered by their sign
 * parameter.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.fragment.information.InformationFragmentFactory;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.net1798.sdk.Sdk;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsFragmentTest extends AppTest {
    /**
     * Set by openTab and used by the tests that click header buttons, so openTab must run before
     * any of them.
     */
    private MainViewAvtivity main;

    /** As the login screen does: SDK user_login, then the local login keys. */
    static void login() throws Exception {
        // The reply must nest the token and user id under value.data; getJSONObject throws if
        // either level is missing, which fails the test early.
        JSONObject data = new JSONObject(new Sdk(null).req_Now("user_login",
                new JSONObject().put("user", "player1").put("pass", "e10adc3949ba59abbe56e057f20f883e").toString()))
                .getJSONObject("value").getJSONObject("data");
        Router.getRouter().setLocalString("user_token", data.getString("token"));
        Router.getRouter().setLocalString("user_userid", data.getString("userid"));
        // mystr joins user id and token with an underscore, for example user id 10001 and token
        // abc give "10001_abc".
        Router.getRouter().setLocalString("mystr", data.getString("userid") + "_" + data.getString("token"));
    }

    /** The main screen on its information tab (tab 1), the sub-tab page shown. */
    private View openTab(boolean loggedIn, int page) throws Exception {
        // The SDK is set up before login, because login sends its request through Sdk.
        Sdk.init(app);
        if (loggedIn) {
            login();
        }
        // These are statics, so they are replaced before the activity is built; the new activity
        // then reads this test's objects.
        MainViewAvtivity.setmJs(new JavaScriptObject(app));
        MainViewAvtivity.mUserInfo = UserInfo.init();
        main = Robolectric.buildActivity(MainViewAvtivity.class, new Intent(app, MainViewAvtivity.class)).setup().get();
        main.selectPage(1);
        // Runs the work posted by selectPage before any view lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.pager);
        ((LinearLayout) main.findViewById(R.id.ll_news_tab)).getChildAt(page).performClick();
        // Lets the click's posted work switch the pager; the next line checks that header child
        // index and pager item agree.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(page, pager.getCurrentItem());
        // The returned view belongs to the factory's fragment for that page, so tests search rows
        // inside the sub-page rather than the whole activity.
        return InformationFragmentFactory.get(page).getView();
    }

    private static RecyclerView list(View page, int id, int rows) {
        RecyclerView list = page.findViewById(id);
        // Besides the item count, at least one laid-out child is needed so callers can use
        // getChildAt right away.
        waitUntil(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows && list.getChildCount() > 0);
        return list;
    }

    private Intent started() {
        // Pops the oldest start not yet read and returns null if there is none, so a tap that
        // starts nothing makes the caller's getComponent throw.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void avatarAsksForALoginAndSearchOpensTheSearchPage() throws Exception {
        // Logged out, so the avatar tap must lead to LoginActivity.
        openTab(false, 0);
        main.findViewById(R.id.news_user).performClick();
        assertEquals("com.ixnebex.lyc.jufeng.game.activity.LoginActivity", started().getComponent().getClassName());
        main.findViewById(R.id.news_search).performClick();
        assertEquals("Information_search.html", started().getStringExtra("MyUrl"));
    }

    @Test
    public void headlineTabShowsQuickAccessAndHeadlinesAndOpensThem() throws Exception {
        View page = openTab(false, 0);
        RecyclerView games = list(page, R.id.headline_game_rv, 3);
        LinearLayout quick = page.findViewById(R.id.headline_game_layout_1);
        waitUntil("quick access", () -> quick.getChildAt(0).getVisibility() == View.VISIBLE);
        // In each quick-access entry the game's name is child 1.
        assertEquals("仙侠传", ((TextView) ((LinearLayout) quick.getChildAt(0)).getChildAt(1)).getText().toString());
        LinearLayout second = page.findViewById(R.id.headline_game_layout_2);
        // The second quick-access row is filled up to its second slot and its third slot is
        // hidden.
        assertEquals(View.VISIBLE, second.getChildAt(1).getVisibility());
        assertEquals(View.GONE, second.getChildAt(2).getVisibility());

        // the ten slots: newest first, the time as month-day
        View slot = ((LinearLayout) page.findViewById(R.id.headline_layout_1)).getChildAt(0);
        assertEquals("周年庆预告", ((TextView) slot.findViewById(R.id.item_title)).getText().toString());
        assertEquals("05-15", ((TextView) slot.findViewById(R.id.item_time)).getText().toString());
        slot.performClick();
        Intent news = started();
        assertEquals("com.ixnebex.lyc.app.main.MyWebView", news.getComponent().getClassName());
        assertEquals("news.html?type=2", news.getStringExtra("MyUrl"));
        // Besides the URL type, the opened headline's id is left in the static
        // AllPublicData.news_NewId.
        assertEquals("125", AllPublicData.news_NewId);

        // Child 1 of the game list must open game details with its host id.
        games.getChildAt(1).performClick();
        Intent game = started();
        assertEquals("com.ixnebex.lyc.jufeng.game.activity.GameDetailsActivity", game.getComponent().getClassName());
        assertEquals("9101", game.getStringExtra("host"));
    }

    @Test
    public void newsTabTagsTitlesPagesOnAndOpensNews() throws Exception {
        View page = openTab(false, 2);
        RecyclerView list = list(page, R.id.rv_news, 5);
        TextView title = list.getChildAt(0).findViewById(R.id.tv_item_title);
        // The row title carries exactly one ImageSpan tag, and that tag must have a drawable.
        ImageSpan[] tags = ((Spanned) title.getText()).getSpans(0, title.length(), ImageSpan.class);
        assertEquals(1, tags.length);
        assertNotNull(tags[0].getDrawable());

        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) page.findViewById(R.id.srl_news)).autoLoadMore();
        // Loading more appends page 2 to the first five rows, giving 8 in all.
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 8);
        // Requests are listed in the order sent, so index 1 is the second informationNews request,
        // which must ask for page 2.
        assertEquals("2", server.received(Server.INFO, "sign", "informationNews").get(1).param("page"));

        list.getChildAt(1).performClick();
        Intent news = started();
        assertEquals("news.html?type=1", news.getStringExtra("MyUrl"));
        assertEquals("301", AllPublicData.news_NewId);
        // A news row opened from this list also records its source as "web".
        assertEquals("web", AllPublicData.source);
    }

    @Test
    public void eventTabListsEventsAndTheWheelNeedsALogin() throws Exception {
        View page = openTab(false, 3);
        RecyclerView more = list(page, R.id.rv_event_vertical, 5);
        assertEquals("【活动1】全服开启", ((TextView) more.getChildAt(0).findViewById(R.id.tv_item_event_title)).getText().toString());
        list(page, R.id.rv_event_horizontal, 3);

        // The wheel entry needs a login, so logged out it starts LoginActivity.
        page.findViewById(R.id.ll_event_left_bottom).performClick();
        assertEquals("com.ixnebex.lyc.jufeng.game.activity.LoginActivity", started().getComponent().getClassName());

        more.getChildAt(1).performClick();
        assertEquals("new_actived.html", started().getStringExtra("MyUrl"));
        // The tapped event's id is left in AllPublicData.activityID.
        assertEquals("411", AllPublicData.activityID);
    }

    @Test
    public void theWheelOpensWhenLoggedIn() throws Exception {
        View page = openTab(true, 3);
        list(page, R.id.rv_event_vertical, 5);
        page.findViewById(R.id.ll_event_left_bottom).performClick();
        // With a login the same wheel entry starts the turntable screen instead.
        assertEquals("com.ixnebex.jufeng.turntablelottery.TurntableActivity", started().getComponent().getClassName());
    }

    @Test
    public void videoTabPraisesOnlyWhenLoggedIn() throws Exception {
        View page = openTab(false, 1);
        RecyclerView list = list(page, R.id.rv_video, 5);
        TextView praise = list.getChildAt(0).findViewById(R.id.tv_praise);
        // Logged out, a praise tap shows a dialog; its submit button starts LoginActivity and no
        // praise request is sent.
        praise.performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.login_submit);
        dialog.performClick();
        assertEquals("com.ixnebex.lyc.jufeng.game.activity.LoginActivity", started().getComponent().getClassName());
        assertTrue(server.received(Server.INFO, "sign", "praise").isEmpty());
    }

    @Test
    public void videoTabPraisesAndCancelsAndOpensThePager() throws Exception {
        View page = openTab(true, 1);
        RecyclerView list = list(page, R.id.rv_video, 5);
        TextView praise = list.getChildAt(0).findViewById(R.id.tv_praise);
        assertEquals("10", praise.getText().toString());
        praise.performClick();
        waitUntil("praised", () -> "11".equals(praise.getText().toString()));
        // Moves the main looper's clock 600 ms before the second tap, so any delayed work queued
        // by the first praise has run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        praise.performClick();
        waitUntil("cancelled", () -> "10".equals(praise.getText().toString()));
        // The second tap undoes the praise with exactly one praise_cancel request.
        assertEquals(1, server.received(Server.INFO, "sign", "praise_cancel").size());

        list.getChildAt(1).performClick();
        Intent pager = started();
        assertEquals("com.ixnebex.lyc.jufeng.game.activity.fragment.information.video.activity.VideoActivity",
                pager.getComponent().getClassName());
        // The video pager gets the tapped row's index, the loaded list, and the video id left in
        // AllPublicData.videoID.
        assertEquals(1, pager.getIntExtra("index", -1));
        assertTrue(pager.getParcelableArrayListExtra("list").size() >= 5);
        assertEquals("201", AllPublicData.videoID);
    }
}
