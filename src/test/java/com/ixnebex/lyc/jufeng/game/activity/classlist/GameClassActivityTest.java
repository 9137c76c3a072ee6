/*
 * Follows a category from the play tab into its game-class screen and checks the tag tabs and
 * their game lists. Each tab is a list fragment whose last child is the recycler. names reads the
 * game names of the rows currently laid out. last returns the newest tag-app request the server
 * received. settled advances the looper and the pager's scroll so that a page change completes.
 * The test checks that tabs and pager stay in sync, the request parameters for a tag, paging at
 * the end of a list, and a row's download state changing.
 */
package com.ixnebex.lyc.jufeng.game.activity.classlist;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GameClassActivityTest extends AppTest {

    private static RecyclerView list(ClassListFragment tab) {
        ViewGroup swipe = (ViewGroup) tab.getView();
        // The recycler is taken as the swipe layout's last child, not found by id.
        return (RecyclerView) swipe.getChildAt(swipe.getChildCount() - 1);
    }

    private static List<String> names(ClassListFragment tab) {
        RecyclerView list = (RecyclerView) Screens.laidOut(list(tab));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.game_name);
            // Rows that have no game-name view are skipped.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static Server.Request last() {
        List<Server.Request> sent = server.received(Server.INFO, "sign", "GetTagApp");
        // With no tag request received yet, get(-1) throws, so this is only called after one has
        // been sent.
        return sent.get(sent.size() - 1);
    }

    /** Lets the animations run on (the pager's scroll is driven by its drawing). */
    private static boolean settled(ViewPager pager) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Always returns true, so it can lead an && chain inside waitUntil and move time forward
        // on every poll.
        pager.computeScroll();
        return true;
    }

    @Test
    public void aCategoryOpensItsTagsAsTabsOfGames() throws Exception {
        // The apk is removed so the first row begins in its download state.
        new File(Environment.getExternalStorageDirectory(), "gamebox/tank.apk").delete();
        MainViewAvtivity main = Screens.playTab(1);
        View page = main.getSupportFragmentManager().getFragments().get(0).getView();
        waitUntil("categories", () -> Screens.find(page, "棋牌") != null);
        ((View) Screens.find(page, "动作").getParent()).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();

        GameClassActivity screen = Robolectric.buildActivity(GameClassActivity.class, intent).setup().get();
        assertEquals("动作", ((TextView) screen.findViewById(R.id.title_name)).getText().toString());
        TabLayout tabs = screen.findViewById(R.id.list_tab);
        ViewPager pager = screen.findViewById(R.id.list_pager);
        GameClassActivity.Adapter adapter = (GameClassActivity.Adapter) pager.getAdapter();
        assertEquals(2, tabs.getTabCount());
        assertEquals("坦克", tabs.getTabAt(1).getText().toString());
        ClassListFragment shooting = (ClassListFragment) adapter.getItem(0);
        waitUntil("shooting games", () -> names(shooting).size() == 4);
        assertEquals("[坦克大战, 飞镖达人, 飞机大战, 狙击精英]", names(shooting).toString());

        // the tabs follow the pager both ways
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        ClassListFragment tanks = (ClassListFragment) adapter.getItem(1);
        waitUntil("tank games", () -> settled(pager) && names(tanks).size() == 2);
        // Selecting the second tab requests games by tag with that tab's id.
        assertEquals("12", last().param("tag_id"));
        assertEquals("tag", last().param("by"));
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());

        // at the end of the list the next page is asked for
        int asked = server.received(Server.INFO, "sign", "GetTagApp").size();
        Screens.dragUp(list(shooting));
        waitUntil("next page", () -> settled(pager) && server.received(Server.INFO, "sign", "GetTagApp").size() == asked + 1);
        // The drag past the end produces exactly one more request, and it asks for page 2.
        assertEquals("2", last().param("page"));

        // a download started on a row shows its state there
        TextView state = list(shooting).getChildAt(0).findViewById(R.id.game_state);
        assertEquals("下载", state.getText().toString());
        state.performClick();
        // The row is looked up again on each poll because the list may rebind it when the state
        // changes.
        waitUntil("downloaded", () -> "安装".equals(((TextView) list(shooting).getChildAt(0).findViewById(R.id.game_state)).getText().toString()));
    }
}
