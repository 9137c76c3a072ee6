/*
 * Builds the main screen directly, with a fresh bridge and user info, and selects tab 3. It then
 * checks that the tab holds MainWebFragment with its chat-list page loaded from the app's assets.
 * An UpJs broadcast from this app runs its script in the page, while the same broadcast sent from
 * another package's context leaves the page unchanged. Last, the web view client intercepts a
 * games address and turns it into a start of the H5 game screen, with the game's number as host.
 */
package com.ixnebex.lyc.app.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainWebFragmentTest extends AppTest {

    @Test
    public void webTabOpensItsStartPageAndStartsH5Games() throws Exception {
        // The bridge and user info are static; they are set first because this screen is built
        // from a bare intent, without the launcher.
        MainViewAvtivity.setmJs(new JavaScriptObject(app));
        MainViewAvtivity.mUserInfo = UserInfo.init();
        MainViewAvtivity main = Robolectric.buildActivity(MainViewAvtivity.class, new Intent(app, MainViewAvtivity.class)).setup().get();
        main.selectPage(3);
        // Fragment transactions commit on the main looper; idling it runs them, so the lookup by
        // tag can find the fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab3") instanceof MainWebFragment);
        // The fragment keeps its web view in a static field, which is read here.
        WebView web = MainWebFragment.webview;
        assertEquals("file:///android_asset/confrontation/Chatlist.html", shadowOf(web).getLastLoadedUrl());

        // the pages' broadcast: run this script in the page
        main.sendBroadcast(new Intent("app.funcation.action").putExtra("cmd", "UpJs").putExtra("data", "javascript:Refresh()"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:Refresh()", shadowOf(web).getLastLoadedUrl());
        // the same broadcast from another app is not for the page
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        // The other package must be installed for createPackageContext to return a context that
        // can send the broadcast.
        shadowOf(app.getPackageManager()).installPackage(other);
        app.createPackageContext("com.other.app", 0).sendBroadcast(new Intent("app.funcation.action")
                .putExtra("cmd", "UpJs").putExtra("data", "javascript:Other()"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The last loaded URL is still Refresh, so the other package's broadcast never reached the
        // page.
        assertEquals("javascript:Refresh()", shadowOf(web).getLastLoadedUrl());

        // A true return means the client took over the load; the 88 in /games/88 becomes the host
        // extra of the game intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h.x.example/games/88"));
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals("com.ixnebex.jufeng.playh5game.PlayH5GameActivity", game.getComponent().getClassName());
        assertEquals("88", game.getStringExtra("host"));
    }
}
