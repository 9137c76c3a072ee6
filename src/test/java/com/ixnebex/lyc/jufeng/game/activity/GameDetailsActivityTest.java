/*
 * Drives the game details screen end to end under Robolectric, opening it the way the JavaScript
 * bridge does and building the activity from the intent that call started. The first test covers
 * the intro, a tag link, the comments web page, the gift tab before and after a login broadcast,
 * the category recommendations with their online-play button, and the strategies. The second
 * follows the single action button from download through install to play, then checks that a
 * rightward swipe finishes the screen. Loads arrive asynchronously, so both tests poll with
 * waitUntil and compare request counts recorded by the shared server.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnebex.jufeng.playh5game.PlayH5GameActivity;
import com.ixnebex.jufeng.playh5game.PlayH5GameTest;
import com.ixnebex.jufeng.playh5game.base.Settings;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.main.InitAppActivity;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.funcationview.gamedetails.DetailsFactory;
import com.ixnebex.lyc.jufeng.game.view.PreTextView;
import com.ixnebex.lyc.jufeng.game.view.StartPre;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import server.Server;

import static com.ixnebex.lyc.jufeng.game.activity.Screens.find;
import static com.ixnebex.lyc.jufeng.game.activity.Screens.laidOut;
import static com.ixnebex.lyc.jufeng.game.activity.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameDetailsActivityTest extends AppTest {

    /** The details screen as the bridge opens it. */
    private GameDetailsActivity open(String host) {
        // The bridge call only starts an activity. The started intent is read back from the
        // application shadow and reused, so the screen gets exactly the extras the bridge gave it.
        MainViewAvtivity.getmJs().OpenGameDrtails(host);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails here if the bridge routed the host to some other screen, before any view lookup
        // can fail less clearly.
        assertEquals(GameDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GameDetailsActivity.class, intent).setup().get();
    }

    private static View page(GameDetailsActivity screen, int index) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getAdapter().isViewFromObject(pager.getChildAt(i), pager.getChildAt(i)) && i == index) return pager.getChildAt(i);
        }
        return null;
    }

    /**
     * The label of the single action button. The second test polls it to follow the download,
     * install and play states.
     */
    private static String button(GameDetailsActivity screen) {
        return ((PreTextView) screen.findViewById(R.id.pre_text)).getText();
    }

    @Test
    public void introGiftsForALoginRecommendationsAndTabs() throws Exception {
        Screens.started();
        // the first run's unpacking of the H5 pages
        InitAppActivity init = Robolectric.buildActivity(InitAppActivity.class).setup().get();
        // The init label reaching the 100% text marks the unpacking as done. The comments
        // assertion below expects a page under that unpacked folder.
        waitUntil("unpacked", () -> "正在更新内容(100%)".equals(((TextView) init.findViewById(R.id.textView_init)).getText().toString()));
        MainViewAvtivity main = Robolectric.buildActivity(MainViewAvtivity.class, new Intent(app, MainViewAvtivity.class)).setup().get();
        // Gift requests are counted before the details screen opens, so the equality after the
        // gift tab proves that a logged-out screen sent none.
        int gifts = server.received(Server.INFO, "sign", "getGameGiftByHost").size();
        GameDetailsActivity screen = open("tank");
        // The heading appears only once the details data has loaded, so the poll keeps laying the
        // screen out and searching until it shows.
        waitUntil("intro", () -> find(laidOut(screen), "游戏介绍") != null);
        List<String> texts = texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("坦克大战", "1200+下载", "游戏信息", "版本: 1.2.0",
                "下载数量: 1200", "经典坦克对战, 支持双人", "游戏标签", "动作", "射击", "坦克")));
        // The star view's fill must come out as 0.901 within a tolerance of 0.001.
        assertEquals(0.901f, ((StartPre) screen.findViewById(R.id.star)).getPre(), 0.001f);
        // a tag opens its games
        find(screen.getWindow().getDecorView(), "射击").performClick();
        // A tag click starts another screen whose data extra is JSON. Matching the "id":"11"
        // fragment ties the clicked tag to its id without parsing the rest.
        Intent tag = shadowOf(screen).getNextStartedActivity();
        assertTrue(tag.getStringExtra("data").contains("\"id\":\"11\""));

        // not logged in: no gifts asked for; the tabs move the pager
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // the comments: the game's page among the unpacked H5 pages
        screen.findViewById(R.id.details_center).performClick();
        // The centre tab creates the comments page. DetailsFactory.get(2, screen) returns that
        // page, which is cast to WebView to read its URL.
        String comments = ((WebView) DetailsFactory.get(2, screen)).getUrl();
        // The expected URL joins the app's root path, the temp folder, comment.html and the host
        // as a query; host tank gives ...comment.html?host=tank.
        assertEquals("file://" + AllPublicData.rootpath + AllPublicData.tempcat + "comment.html?host=tank", comments);
        screen.findViewById(R.id.details_git).performClick();
        // details_git moves the pager to index 1, the gift page.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(gifts, server.received(Server.INFO, "sign", "getGameGiftByHost").size());
        RecyclerView giftList = (RecyclerView) laidOut(pager.getChildAt(1));
        // Without a login the list holds one placeholder row instead of gifts.
        assertEquals("暂无礼包", ((TextView) giftList.getChildAt(0)).getText().toString());

        // a login (the main screen's broadcast) brings the game's gifts
        Screens.loggedIn();
        // user_login is the message the main screen sends after a login. The details screen reacts
        // to it by requesting the game's gifts.
        MainViewAvtivity.getmJs().SendMessage("", "user_login");
        // Two or more adapter items mean real gifts have replaced the single placeholder.
        waitUntil("gifts", () -> giftList.getAdapter().getItemCount() >= 2);
        laidOut(giftList);
        assertTrue(texts(giftList).containsAll(Arrays.asList("坦克新手礼包", "金币x1000, 护甲x1", "剩余88")));

        // recommendations of its category: the online games among them
        screen.findViewById(R.id.details_right).performClick();
        // The recommendation list is pager child 4; the strategies below are read from child 3.
        RecyclerView recom = (RecyclerView) pager.getChildAt(4);
        waitUntil("recommendations", () -> ((RecyclerView) laidOut(recom)).getChildCount() > 0);
        View first = recom.getChildAt(0);
        assertEquals("飞镖达人", ((TextView) first.findViewById(R.id.game_name)).getText().toString());
        // A single item shows that the category's list was narrowed to its online games.
        assertEquals(1, recom.getAdapter().getItemCount());
        TextView online = first.findViewById(R.id.game_state);
        assertEquals("在线玩", online.getText().toString());
        online.performClick();
        Intent h5 = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayH5GameActivity.class.getName(), h5.getComponent().getClassName());
        PlayH5GameActivity game = Robolectric.buildActivity(PlayH5GameActivity.class, h5).setup().get();
        // The poll also ends if the game screen finishes, so a refused start fails on the URL
        // assertion below instead of hanging.
        waitUntil("the game page", () -> shadowOf(PlayH5GameTest.web(game)).getLastLoadedUrl() != null || game.isFinishing());
        // The game page URL is Settings.H5GameLink followed by the recommended game's host, here
        // feibiao.
        assertEquals(Settings.H5GameLink + "feibiao", shadowOf(PlayH5GameTest.web(game)).getLastLoadedUrl());
        screen.findViewById(R.id.details_strategy).performClick();
        // The strategy tab loads asynchronously. Its pinned entry's title appearing in pager child
        // 3 marks the load as done.
        waitUntil("strategies", () -> texts(laidOut(pager.getChildAt(3))).contains("[置顶] 坦克入门: 走位与掩体"));
    }

    @Test
    public void theButtonDownloadsInstallsPlaysAndASwipeRightCloses() throws Exception {
        Screens.started();
        // Removing any earlier download makes the button start at the download state rather than
        // install.
        new File(Environment.getExternalStorageDirectory(), "gamebox/tank.apk").delete();
        GameDetailsActivity screen = open("tank");
        waitUntil("download button", () -> "下载".equals(button(screen)));
        screen.findViewById(R.id.pre_text).performClick();
        waitUntil("downloaded", () -> "安装".equals(button(screen)));
        // Older started intents are cleared, so the next one read is the one the install click
        // produces.
        shadowOf(app).clearNextStartedActivities();
        screen.findViewById(R.id.pre_text).performClick();
        // The install step is recognised by the intent's MIME type for Android package archives.
        assertEquals("application/vnd.android.package-archive", shadowOf(screen).getNextStartedActivity().getType());

        // once installed it plays the game
        PackageInfo info = new PackageInfo();
        // A package with a MAIN/LAUNCHER activity is registered in the shadow package manager,
        // then PACKAGE_ADDED is broadcast so the screen re-checks and switches to play.
        info.packageName = "com.gamebox.demo.tank";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        ComponentName game = new ComponentName(info.packageName, info.packageName + ".Main");
        packages.addActivityIfNotPresent(game);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(game, filter);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:" + info.packageName));
        app.sendBroadcast(added);
        waitUntil("installed", () -> "玩游戏".equals(button(screen)));
        screen.findViewById(R.id.pre_text).performClick();
        // Play starts the registered launcher component directly.
        assertEquals(game, shadowOf(screen).getNextStartedActivity().getComponent());

        // a finger drawn right on the first page closes the screen
        View root = screen.findViewById(R.id.touchscroll);
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // The gesture is a down at x 20 halfway down the pager, ten moves 25 px and 10 ms apart,
        // and an up at x 270 after 110 ms: a 250 px rightward drag.
        long down = SystemClock.uptimeMillis();
        int y = pager.getTop() + pager.getHeight() / 2;
        // Events go to the touchscroll root rather than the pager, so the root sees the whole
        // drag.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 25, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 270, y, 0));
        assertTrue(screen.isFinishing());
    }
}
