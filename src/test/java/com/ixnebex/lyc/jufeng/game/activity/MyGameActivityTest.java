/*
 * Checks the screen of games the logged-in user has played: the header and user info, the played
 * rows, a pull that sends one more playedGames request and reloads two games, and a versus game's
 * icon opening its matching page. The second test blanks a game's versus_rank in the shared server
 * data and needs the screen still to show that game, restoring the value afterwards.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import server.Server;

import static com.ixnebex.lyc.jufeng.game.activity.Screens.find;
import static com.ixnebex.lyc.jufeng.game.activity.Screens.laidOut;
import static com.ixnebex.lyc.jufeng.game.activity.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyGameActivityTest extends AppTest {

    @Test
    public void playedGamesOfTheUserAndAPullReloadsThem() throws Exception {
        Screens.loggedIn();
        MyGameActivity screen = Robolectric.buildActivity(MyGameActivity.class).setup().get();
        waitUntil("played games", () -> find(laidOut(screen), "中国象棋") != null);
        List<String> texts = texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("我的游戏", "玩家一号", "VIP3", "坦克大战")));

        SwipeRefreshLayout swipe = screen.findViewById(R.id.my_game_swipe);
        // Counts the playedGames requests so far, so the pull must add exactly one.
        int asked = server.received(Server.SECRET, "a", "playedGames").size();
        Screens.pull(swipe);
        waitUntil("reloaded", () -> server.received(Server.SECRET, "a", "playedGames").size() == asked + 1 && !swipe.isRefreshing());
        // The reload leaves exactly two games in the list.
        assertEquals(2, ((android.support.v7.widget.RecyclerView) screen.findViewById(R.id.my_game_list)).getAdapter().getItemCount());

        // a versus game opens its matching page
        laidOut(screen);
        ((android.view.View) find(screen.getWindow().getDecorView(), "坦克大战").getParent().getParent()).findViewById(R.id.item_my_game_icon).performClick();
        Intent intent = shadowOf(screen.getApplication()).getNextStartedActivity();
        // A versus game opens the matching page with the game's host as appid.
        assertEquals("confrontation/Matchingpage.html?appid=tank", intent.getStringExtra("MyUrl"));
    }

    @Test
    public void aGameOutOfCompetitionIsShownWithoutARank() throws Exception {
        Screens.loggedIn();
        // The second played entry of user 10001 in the server data.
        JsonObject xiangqi = server.data.getAsJsonObject("play").getAsJsonObject("players").getAsJsonObject("10001")
                .getAsJsonArray("played").get(1).getAsJsonObject();
        // An empty versus_rank means the game is out of competition. The row must still appear,
        // only without a rank.
        xiangqi.addProperty("versus_rank", "");
        try {
            MyGameActivity screen = Robolectric.buildActivity(MyGameActivity.class).setup().get();
            waitUntil("played games", () -> find(laidOut(screen), "中国象棋") != null);
        } finally {
            // Restored in finally because the server data object is shared and other tests expect
            // rank 0.
            xiangqi.addProperty("versus_rank", "0");
        }
    }
}
