/*
 * Drives the achievement screens and the game-life ranking screen in Robolectric against the test
 * server AppTest provides, each test logging in through Screens.loggedIn first. The first test
 * goes from the game list to one game's achievements and then to one achievement's detail. Each
 * click's started Intent is read back from the shadow and used to build the next activity. The
 * other tests check the rank, medal and count cells, tear a detail screen down while its request
 * is held, and open the ranking screen after the account is logged out. Answers arrive off the
 * main thread, so every check waits with waitUntil on the laid-out view tree.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import server.Server;

import static com.ixnebex.lyc.jufeng.game.activity.Screens.find;
import static com.ixnebex.lyc.jufeng.game.activity.Screens.laidOut;
import static com.ixnebex.lyc.jufeng.game.activity.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AchievementsTest extends AppTest {

    @Test
    public void gamesThenOneGameThenOneAchievementWithTheFriendsWhoGotIt() throws Exception {
        Screens.loggedIn();
        MoreDesginActivity games = Robolectric.buildActivity(MoreDesginActivity.class).setup().get();
        // The list fills only after the server answers, so the test polls until the game title has
        // been laid out.
        waitUntil("games", () -> find(laidOut(games), "坦克大战") != null);
        // tank: 1 of 2 got (d2 at 3 of 10), chess: 0 of 1
        List<String> shown = texts(games.getWindow().getDecorView());
        // texts returns the tree's texts in view order, so the got-count follows the title and the
        // slash total comes one further.
        assertEquals("1", shown.get(shown.indexOf("坦克大战") + 1));
        assertEquals("/2", shown.get(shown.indexOf("坦克大战") + 2));
        assertEquals("/1", shown.get(shown.indexOf("中国象棋") + 2));

        ((View) find(games.getWindow().getDecorView(), "坦克大战").getParent()).performClick();
        Intent intent = shadowOf(games).getNextStartedActivity();
        assertEquals("tank", intent.getStringExtra("APP_ID"));
        // The next screen is built from the captured intent so that it sees the APP_ID extra as a
        // real launch would.
        DesginOfGame game = Robolectric.buildActivity(DesginOfGame.class, intent).setup().get();
        waitUntil("achievements", () -> find(laidOut(game), "百战百胜") != null);
        assertEquals("坦克大战", ((android.widget.TextView) game.findViewById(R.id.title_name)).getText().toString());
        // the limited one (type 2) carries the mark
        RecyclerView list = game.findViewById(R.id.game_all_desgin);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.grid_icon).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.grid_icon).getVisibility());

        // The second row is the one the click opens, and the design extra confirms it is d2, the
        // limited entry.
        list.getChildAt(1).findViewById(R.id.gird_lay).performClick();
        intent = shadowOf(game).getNextStartedActivity();
        assertEquals("d2", intent.getStringExtra("design"));
        DesignDetailActivity detail = Robolectric.buildActivity(DesignDetailActivity.class, intent).setup().get();
        waitUntil("detail", () -> find(laidOut(detail), "百战百胜") != null);
        List<String> texts = texts(detail.getWindow().getDecorView());
        // The whole text list is the failure message, so a miss shows everything that was on
        // screen.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("累计赢得10场对战", "3", "/10", "+20武力值", "1位好友已获得")));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.limit_icon).getVisibility());
        assertTrue(texts.toString(), texts.contains("限时至:"));
        RecyclerView friends = detail.findViewById(R.id.friend_recycle);
        // The friend list stays hidden until the friend row is tapped; its single item matches the
        // "1 friend" count shown above.
        assertEquals(View.GONE, friends.getVisibility());
        detail.findViewById(R.id.friend_lay).performClick();
        assertEquals(View.VISIBLE, friends.getVisibility());
        assertEquals(1, friends.getAdapter().getItemCount());
    }

    @Test
    public void gameLifeShowsRanksMedalsAndCountsAndOpensTheFootprint() throws Exception {
        Screens.loggedIn();
        My_Ranking life = Robolectric.buildActivity(My_Ranking.class).setup().get();
        waitUntil("ranks", () -> find(laidOut(life), "No.12") != null);
        List<String> texts = texts(life.getWindow().getDecorView());
        // seven ranks in the list's order, then the counts (achievements: the one the player got)
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("积分榜", "No.12", "游戏数量榜", "No.9")));
        // Each count sits just before its label, so the test reads index of label minus one.
        assertEquals("6", texts.get(texts.indexOf("足迹") - 1));
        assertEquals("1", texts.get(texts.indexOf("成就") - 1));
        // medal ranks 2, 0, 5, 9 (recharge, comment, sign, invite): levels 1, 0, 2, 3
        assertEquals(R.mipmap.badge11_3, image(life, R.id.table_modal_recharge));
        assertEquals(R.mipmap.badge24_6, image(life, R.id.table_modal_sign));
        assertEquals(R.mipmap.badge3, image(life, R.id.table_modal_comment));
        assertEquals(R.mipmap.badge47_9, image(life, R.id.table_modal_invite));

        // Only the class name of the started intent is checked; the footprint activity itself is
        // never built.
        life.findViewById(R.id.table_end_footprint).performClick();
        assertEquals("com.ixnebex.jufeng.smallfeatures.footprint.FootprintActivity",
                shadowOf(life).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAchievementLeftBeforeItsAnswerCameShowsNothing() throws Exception {
        Screens.loggedIn();
        // holdRequest is given both latches; the test waits on asking before tearing the screen
        // down and releases answer only afterwards.
        CountDownLatch asking = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        holdRequest("getDesignDtail", asking, answer);
        ActivityController<DesignDetailActivity> detail = Robolectric.buildActivity(DesignDetailActivity.class,
                new Intent(app, DesignDetailActivity.class).putExtra("design", "d2")).setup();
        asking.await();
        detail.pause().stop().destroy();
        answer.countDown();
        // The sleep lets the held answer come back, and idle then runs whatever it queued on the
        // main looper against the destroyed activity; the test has no assertions and fails only if
        // that throws.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gameLifeKeepsItsPlaceholdersWhenTheServerAsksToLogInAgain() throws Exception {
        // A background-thread crash would not fail a JUnit test by itself, so every uncaught
        // throwable is recorded and checked at the end.
        AtomicReference<Throwable> died = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.set(e));
        Screens.loggedIn();
        server.accounts.logout("10001");
        // The earlier count lets the wait below spot the request made by this screen rather than
        // one sent during login.
        int asked = server.received(Server.INFO, "sign", "GetMyRankData").size();
        My_Ranking life = Robolectric.buildActivity(My_Ranking.class).setup().get();
        waitUntil("the answer", () -> server.received(Server.INFO, "sign", "GetMyRankData").size() > asked);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = texts(laidOut(life));
        // After the refused answer the placeholder dash and the default badge must still be shown,
        // and the screen must not close.
        assertEquals("-", texts.get(texts.indexOf("足迹") - 1));
        assertEquals(R.mipmap.badge1, image(life, R.id.table_modal_recharge));
        assertFalse(life.isFinishing());
        assertNull(died.get());
    }

    /**
     * Finds the image inside a medal cell and returns the resource id its drawable came from.
     */
    private static int image(My_Ranking life, int cell) {
        Drawable drawable = ((ImageView) life.findViewById(cell).findViewById(R.id.image)).getDrawable();
        return shadowOf(drawable).getCreatedFromResId();
    }
}
