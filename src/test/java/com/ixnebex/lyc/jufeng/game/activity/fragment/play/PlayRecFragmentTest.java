/*
 * Tests the recommended feed on page 0 of the play pager: a first page of 11 items, a banner row
 * followed by games with news posters at 5 and 10, per-row download state, a poster opening its
 * news page, paging on scroll and a pull back to page 1. gameRow scans only laid-out rows for a
 * game name, and last returns the newest request sent with a given sign.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.play;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.Screens;
import com.ixnebex.lyc.jufeng.game.data.Game;
import com.ixnebex.lyc.jufeng.game.data.NewsAll;
import com.ixnebex.lyc.jufeng.game.recycler.holder.GameHolder;
import com.ixnebex.lyc.jufeng.game.recycler.holder.TitleHolder;

import org.junit.Test;

import java.io.File;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayRecFragmentTest extends AppTest {

    /**
     * Returns null when no laid-out GameHolder shows the name, so callers wait rather than fail.
     */
    private static GameHolder gameRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof GameHolder && name.equals(((TextView) holder.itemView.findViewById(R.id.game_name)).getText().toString())) {
                return (GameHolder) holder;
            }
        }
        return null;
    }

    @Test
    public void feedOfBannersGamesAndPostersPagesRefreshesAndShowsDownloads() throws Exception {
        // The apk that another test copies in is removed, so the row starts in its download state.
        new File(Environment.getExternalStorageDirectory(), "gamebox/tank.apk").delete();
        MainViewAvtivity main = Screens.playTab(0);
        PlayRecFragment feed = (PlayRecFragment) PlayFragmentFactory.get(0);
        RecyclerView list = feed.recycler;
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 11 && gameRow(list, "坦克大战") != null);
        // The first load asks for page 1.
        assertEquals("1", last("getGameIndex").param("page"));
        // banner row of the class 1 news, 8 games with the 2 posters among them
        assertTrue(list.getChildViewHolder(list.getChildAt(0)) instanceof TitleHolder);
        assertEquals(2, ((TitleHolder) list.getChildViewHolder(list.getChildAt(0))).getList().size());
        assertTrue(feed.mItems.get(5) instanceof NewsAll && feed.mItems.get(10) instanceof NewsAll);
        assertEquals("下载", text(gameRow(list, "坦克大战"), R.id.game_state));
        assertEquals("在线玩", text(gameRow(list, "飞镖达人"), R.id.game_state));

        // download from the row: its state follows the queue until the package is in
        gameRow(list, "坦克大战").itemView.findViewById(R.id.game_state).performClick();
        // The tapped row's state follows the download until it shows the install label.
        waitUntil("downloaded", () -> "安装".equals(text(gameRow(list, "坦克大战"), R.id.game_state)));

        // a poster opens its news page
        list.scrollToPosition(5);
        waitUntil("poster shown", () -> list.findViewHolderForAdapterPosition(5) != null);
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent news = shadowOf(main).getNextStartedActivity();
        // Skips other starts still queued until the news.html one; if none matches, news becomes
        // null and the next line throws.
        while (news != null && !"news.html".equals(news.getStringExtra("MyUrl"))) {
            news = shadowOf(main).getNextStartedActivity();
        }
        assertEquals("news", news.getStringExtra("Mod"));

        // scrolling to the end loads page 2, a pull goes back to page 1
        list.scrollBy(0, 10000);
        // Page 2 adds 4 items to the 11.
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 15);
        assertEquals("2", last("getGameIndex").param("page"));
        assertTrue(feed.mItems.get(12) instanceof Game);
        Screens.pull(feed.swipe);
        // A pull replaces the list with page 1 again and must end with the refresh indicator
        // stopped.
        waitUntil("refreshed", () -> list.getAdapter().getItemCount() == 11 && !(feed.swipe).isRefreshing());
        assertEquals("1", last("getGameIndex").param("page"));
    }

    private static Server.Request last(String sign) {
        java.util.List<Server.Request> sent = server.received(Server.INFO, "sign", sign);
        // Throws if no request with that sign was sent.
        return sent.get(sent.size() - 1);
    }

    private static String text(GameHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
