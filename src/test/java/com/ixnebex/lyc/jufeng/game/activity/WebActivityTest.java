/*
 * Opens the web screen with a relative page name and checks that it loads from the app's assets
 * with the navigation bar hidden. It then passes a game-start link to the page's web client and
 * checks that an H5 game activity starts for that game's id.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AppTest {

    @Test
    public void showsThePageWithoutTitleBarAndStartsH5Games() {
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("MyUrl", "sign.html?day=1")).create();
        WebActivity activity = controller.get();
        // The WebView is found as the layout's first child, not by id.
        WebView web = (WebView) ((RelativeLayout) activity.findViewById(R.id.webview_father)).getChildAt(0);
        assertEquals("file:///android_asset/sign.html?day=1", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.q5wan_web_nav).getVisibility());
        controller.start().resume();

        // A true return means the WebView does not load the link itself. The number in the link's
        // path becomes the started activity's host extra.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h.a.example/games/99/start"));
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ixnebex.jufeng.playh5game.PlayH5GameActivity", game.getComponent().getClassName());
        assertEquals("99", game.getStringExtra("host"));
    }
}
