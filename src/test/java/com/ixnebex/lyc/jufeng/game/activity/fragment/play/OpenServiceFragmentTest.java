/*
 * Tests the server-opening schedule on page 2 of the play pager. Rows with dtype 998 are day
 * headers, 999 are hour headers, and the rest are games, flattened to text to check order; the
 * grid has two columns with headers spanning both, and tapping a game starts its details screen.
 * day builds the month-day label that the header rows use.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.play;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.Screens;
import com.ixnebex.lyc.jufeng.game.data.OpenServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OpenServiceFragmentTest extends AppTest {

    @Test
    public void scheduleByDayAndHourInTwoColumnsOpensAGame() {
        MainViewAvtivity main = Screens.playTab(2);
        OpenServiceFragment schedule = (OpenServiceFragment) PlayFragmentFactory.get(2);
        RecyclerView grid = schedule.recycler;
        waitUntil("schedule", () -> schedule.items.size() == 14);
        // the stand-in's servers: two today (0:00, 23:00), one yesterday, tomorrow and in three days
        List<String> rows = new ArrayList<>();
        for (OpenServer entry : schedule.items) {
            // Day headers give their appname, hour headers their open time, game rows their appid.
            rows.add("998".equals(entry.getDtype()) ? entry.getAppname() : "999".equals(entry.getDtype()) ? entry.getOpenTime() : entry.getAppid());
        }
        assertEquals("[今日新服, 23:00, tank, 0:00, plane, " + day(-1) + " 已开服, 9:00, fruit, 明日新服, 10:00, racing, "
                + day(3) + " 新服预告, 20:00, sniper]", rows.toString());
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(2, layout.getSpanCount());
        // Position 0, a header, spans both columns; position 2, a game, spans one.
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(2));

        // Forces layout so grid children exist before they are read.
        Screens.laidOut(grid);
        assertEquals("双服-烈焰", ((TextView) grid.getChildAt(2).findViewById(com.ixnebex.lyc.jufeng.game.R.id.server)).getText().toString());
        grid.getChildAt(2).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals("com.ixnebex.lyc.jufeng.game.activity.GameDetailsActivity", details.getComponent().getClassName());
        assertEquals("tank", details.getStringExtra("host"));
    }

    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, offset);
        // Calendar.MONTH counts from 0, so 1 is added; no zero padding, and adding to DAY_OF_YEAR
        // rolls into the next month or year, for example 30 January plus 3 gives "2-2".
        return (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
    }
}
