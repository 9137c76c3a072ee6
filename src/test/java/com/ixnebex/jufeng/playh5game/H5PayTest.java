/*
 * Drives a pay flow from a running game to the pay screen and back. The game's WebViewClient must
 * claim a pay URL and start H5PayActivtiy, and the game is then destroyed. The test then checks
 * the pay screen's own WebView and client. That screen loads the same URL with a suffixed user
 * agent and hands app scheme links to ACTION_VIEW intents. It lets other http pages load in place,
 * exposes a "Jufeng" bridge that toasts, and finishes when the return page is reached.
 */
package com.ixnebex.jufeng.playh5game;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnebex.jufeng.ModuleTest;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class H5PayTest extends ModuleTest {

    @Test
    public void aGamesPayLinkOpensThePayPageWhichHandsOnToThePayAppsAndClosesOnReturn() {
        ActivityController<PlayH5GameActivity> game = PlayH5GameTest.play("star");
        WebView gameWeb = PlayH5GameTest.web(game.get());
        String url = "http://sdk.h5games.example/payh5.php?order=7&money=6";
        assertTrue(shadowOf(gameWeb).getWebViewClient().shouldOverrideUrlLoading(gameWeb, url));
        ActivityController<H5PayActivtiy> pay = started(game.get(), H5PayActivtiy.class);
        game.destroy();

        // The WebView is found by position, as the second child of the content root's first child;
        // a layout change that moves it breaks this cast.
        WebView web = (WebView) ((android.view.ViewGroup) ((android.view.ViewGroup) pay.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" JFGameBox/1.0.0"));
        WebViewClient client = shadow.getWebViewClient();

        // For each app link the client must return true, and the next started intent must be an
        // ACTION_VIEW carrying the link unchanged as its data.
        for (String app : new String[]{"weixin://wap/pay?prepayid=1", "alipays://platformapi/startapp?appId=2"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, app));
            Intent view = shadowOf(pay.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(app, view.getDataString());
        }
        // False lets the WebView load the page itself, so further pages on the pay host stay
        // inside the pay screen.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://sdk.h5games.example/pay_next.php"));

        PayJavaScript script = (PayJavaScript) shadow.getJavascriptInterface("Jufeng");
        script.tipBalanceLow();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        // Reaching the return page is claimed and finishes the pay screen.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://img.pay-host.example/attachment/file/app/return.html"));
        assertTrue(pay.get().isFinishing());
    }
}
