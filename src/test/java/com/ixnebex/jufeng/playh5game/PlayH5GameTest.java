/*
 * Opens H5 games under Robolectric through the playh5 route and checks what PlayH5GameActivity
 * sets up around its WebView. It checks the loaded link, the info request for the host, the
 * orientation and the login cookie, and that a mask hides once the page finishes. It also checks
 * the "Androids" bridge, which shares, pins a shortcut and closes the game, and the detour through
 * the app's login. web and play are static helpers that H5PayTest also uses. play returns once a
 * page load has started or the activity is finishing, so tests can check unknown games too.
 */
package com.ixnebex.jufeng.playh5game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.ixnebex.jufeng.ModuleTest;
import com.ixnebex.jufeng.playh5game.base.Settings;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.jufeng.routing.RouterOpen;
import com.ixnebex.jufeng.thirdpart.activity.ThirdPartShareActivity;
import com.ixnebex.jufeng.thirdpart.dialog.bean.ShareBean;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayH5GameTest extends ModuleTest {

    /**
     * Finds the game WebView by position, as the first child of the second child of the content
     * root's first child; a layout change breaks every caller.
     */
    public static WebView web(Activity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).getChildAt(0);
    }

    static ActivityController<PlayH5GameActivity> play(String host) {
        ActivityController<PlayH5GameActivity> game = open(PlayH5GameActivity.class, "playh5", host);
        // Stops waiting when either a page has been requested or the activity is finishing, so an
        // unknown host returns here instead of timing out.
        waitUntil("game page", () -> shadowOf(web(game.get())).getLastLoadedUrl() != null || game.get().isFinishing());
        return game;
    }

    @Test
    public void theGameOpensWithItsOrientationAndTheLoginAndItsBridgeReachesItsTargets() throws Exception {
        String token = login();
        ActivityController<PlayH5GameActivity> game = play("star");
        WebView web = web(game.get());
        ShadowWebView shadow = shadowOf(web);
        assertEquals(Settings.H5GameLink + "star", shadow.getLastLoadedUrl());
        // The most recent request the test server received must carry host=star, which shows the
        // game info was asked for this game.
        assertEquals("star", server.received.get(server.received.size() - 1).param("host"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.get().getRequestedOrientation());
        // The login token reaches the page as a user_token cookie on the game link's domain.
        assertTrue(CookieManager.getInstance().getCookie(Settings.H5GameLink).contains("user_token=" + token));

        // the mask stays until the page has loaded
        View mask = ((ViewGroup) web.getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, mask.getVisibility());
        // Finishing the page through the client is what must hide the mask.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        assertEquals(View.GONE, mask.getVisibility());

        // the bridge, from the page's thread
        JavaScript bridge = (JavaScript) shadow.getJavascriptInterface("Androids");
        // The bridge calls run on a separate thread, and the test waits for that thread to end
        // before checking their effects.
        Thread page = new Thread(() -> {
            bridge.share();
            bridge.mobileSendDesktop();
        });
        page.start();
        waitUntil("bridge", () -> !page.isAlive());
        ShareBean bean = (ShareBean) started(game.get(), ThirdPartShareActivity.class).get().getIntent().getSerializableExtra("bean");
        assertEquals("星际射手", bean.title);
        assertEquals(Settings.H5GameLink + "star", bean.targetUrl);
        // mobileSendDesktop must pin a shortcut labelled with the game's title whose intent
        // carries the host, so the shortcut reopens this game.
        List<ShortcutInfo> pinned = game.get().getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals("星际射手", pinned.get(0).getShortLabel().toString());
        assertEquals("star", pinned.get(0).getIntent().getStringExtra("host"));

        // the game's login page goes to the app's login, and back to the game logged in afresh
        RouterList.get().registAct("userinfor_login", new RouterOpen() {
            @Override
            public void open(Object... args) {
                ((Activity) args[0]).startActivityForResult(new Intent("login"), (int) args[1]);
            }
        });
        // The client must claim the game's login page rather than load it.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, Settings.H5LoginPage));
        Intent login = shadowOf(game.get()).getNextStartedActivityForResult().intent;
        String again = login();
        // A result for that request, delivered after a fresh login, must make the game write a
        // cookie with the new token.
        shadowOf(game.get()).receiveResult(login, 69633, null);
        assertTrue(CookieManager.getInstance().getCookie(Settings.H5GameLink).contains("user_token=" + again));

        bridge.closeActivity();
        assertTrue(game.get().isFinishing());
        game.destroy();
    }

    @Test
    public void anUnknownGameClosesAndAPortraitGameStaysUpright() {
        // The server does not know "nogame", so the game finishes; the failure toast may come
        // later, hence the wait.
        ActivityController<PlayH5GameActivity> unknown = play("nogame");
        assertTrue(unknown.get().isFinishing());
        waitUntil("toast", () -> "游戏数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
        unknown.destroy();

        ActivityController<PlayH5GameActivity> candy = play("candy");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, candy.get().getRequestedOrientation());
        candy.destroy();
    }

    @Test
    public void aGameWhoseInfoHasNoItemsLoadsUpright() {
        // Overrides the info answer for solitaire with a success whose items list is empty; the
        // game must still load its page in portrait and stay open.
        server.on(Server.INFO, "host", "solitaire", "sign", r -> "{\"code\":1,\"msg\":\"ok\",\"items\":[]}");
        ActivityController<PlayH5GameActivity> game = play("solitaire");
        assertFalse(game.get().isFinishing());
        assertEquals(Settings.H5GameLink + "solitaire", shadowOf(web(game.get())).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.get().getRequestedOrientation());
        game.destroy();
    }
}
