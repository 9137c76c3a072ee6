/*
 * Drives the play tab header on the main screen: the download badge, the three-page pager, the
 * rotating search hint, the header buttons, hiding on other pages, and a feed row reacting to a
 * package install. An apk file is copied into external storage before the screen opens so a
 * waiting download exists, and AllPublicData.searchData is set as the source of the hints. state
 * finds a game's name in the laid-out feed and reads the state button of the row holding it.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.DownloadActivity;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.Screens;
import com.ixnebex.lyc.jufeng.game.activity.fragment.play.PlayFragmentFactory;
import com.ixnebex.lyc.jufeng.game.activity.message.MessageActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class PlayGameFragmentTest extends AppTest {

    /** The state button of the game's row in the feed. */
    private static String state(View feed, String game) {
        TextView name = Screens.find(Screens.laidOut(feed), game);
        // Returns null while the name is not on screen, so waitUntil keeps polling; the name's
        // grandparent must be the row view that holds game_state.
        return name == null ? null : ((TextView) ((View) name.getParent().getParent()).findViewById(R.id.game_state)).getText().toString();
    }

    @Test
    public void playTabHeaderPagesBadgeAndInstalls() throws Exception {
        // a downloaded package not installed yet: the download badge shows
        File apk = new File(Environment.getExternalStorageDirectory(), "gamebox/tank.apk");
        apk.getParentFile().mkdirs();
        // REPLACE_EXISTING keeps the copy from failing when the file is already there.
        Files.copy(new File("stubs/server/files/down.gamebox.example/apk/tank.apk").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Set before the tab opens so the header reads these hints.
        AllPublicData.searchData = new String[]{"坦克大战", "中国象棋"};
        MainViewAvtivity main = Screens.playTab(0);
        PlayGameFragment play = (PlayGameFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        View view = play.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.web_down_new).getVisibility());

        // three pages, the first the recommended feed
        ViewPager pager = view.findViewById(R.id.main_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("开服", pager.getAdapter().getPageTitle(2).toString());
        // Child fragments are attached later, so the wait comes first; the first one must be the
        // same instance that PlayFragmentFactory.get(0) returns.
        waitUntil("pages", () -> !play.getChildFragmentManager().getFragments().isEmpty());
        assertSame(PlayFragmentFactory.get(0), play.getChildFragmentManager().getFragments().get(0));

        // the search hint turns every 5 s; a tap searches for the hint shown
        TextView search = view.findViewById(R.id.web_search);
        waitUntil("hint", () -> "坦克大战".equals(search.getText().toString()));
        search.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("search.html", page.getStringExtra("MyUrl"));
        // Tapping search also leaves the hint in AllPublicData.gameType.
        assertEquals("坦克大战", AllPublicData.gameType);
        view.findViewById(R.id.web_down).performClick();
        assertEquals(DownloadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        view.findViewById(R.id.web_message).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // other pages hide the header and the float view, page 0 brings them back
        play.select(2);
        assertEquals(View.GONE, play.menu_nav.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_float).getVisibility());
        play.select(0);
        assertEquals(View.VISIBLE, play.menu_nav.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_float).getVisibility());

        // the package installed: the feed's row plays it; the badge goes once nothing waits
        View feed = PlayFragmentFactory.get(0).getView();
        waitUntil("feed", () -> "安装".equals(state(feed, "坦克大战")));
        // The broadcast names the apk's package, and the row switches from install to play.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.gamebox.demo.tank")));
        waitUntil("installed row", () -> "玩游戏".equals(state(feed, "坦克大战")));
        // With the file gone, UpDownCount recounts waiting packages and the badge becomes
        // INVISIBLE rather than GONE.
        apk.delete();
        MainViewAvtivity.getmJs().UpDownCount();
        waitUntil("badge gone", () -> view.findViewById(R.id.web_down_new).getVisibility() == View.INVISIBLE);
    }
}
