/*
 * Exercises the footprint screen against the test server. The screen opens through the
 * smallfeatures_footprint_open route and fills a RecyclerView with a profile header at position 0
 * and then plays grouped by day. It pages in further days as the list is scrolled to its end and
 * reloads on pull-to-refresh. game_footprint requests are counted before each screen opens, so
 * only requests from this test are inspected. pullToRefresh reaches the presenter and the
 * SwipeRefreshLayout listener by reflection and first waits for the current load to end.
 */
package com.ixnebex.jufeng.smallfeatures;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnebex.jufeng.ModuleTest;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.jufeng.smallfeatures.footprint.FootprintActivity;
import com.ixnebex.lyc.jufeng.game.activity.Login;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FootprintTest extends ModuleTest {

    /**
     * Reads a TextView from the bound row at an adapter position; it throws if that row is not
     * laid out, so callers wait or scroll first.
     */
    private static String text(RecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDaysPlayedNewestFirstAndPagesAsTheUserScrollsAndRefreshes() throws Exception {
        login();
        int before = count("game_footprint");
        ActivityController<FootprintActivity> footprint = open(FootprintActivity.class, "smallfeatures_footprint_open");
        RecyclerView list = footprint.get().findViewById(R.id.recyclerview);
        // Waits for more than four items, enough for the header and today's rows checked below.
        waitUntil("first days", () -> list.getAdapter().getItemCount() > 4);

        // the header, then today's plays, newest first
        assertEquals("玩家一号", text(list, 0, R.id.name));
        assertEquals("VIP3", text(list, 0, R.id.grade));
        assertEquals("星际射手", text(list, 1, R.id.item_name));
        assertEquals("09:30", text(list, 1, R.id.item_time));
        assertEquals("消除乐园", text(list, 2, R.id.item_name));
        assertEquals("暂无成就", text(list, 2, R.id.item_tag));
        View exit = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_last_time);
        assertEquals(View.GONE, exit.getVisibility());

        // more than one achievement: the tag opens the list of them
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_tag_).performClick();
        // The popup is the app's latest one; its ListView must hold two entries for the first
        // play's achievements.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        assertEquals(2, ((ListView) popup.getContentView()).getAdapter().getCount());

        // every day comes once as the user scrolls down
        waitUntil("all days", () -> {
            // Each poll scrolls to the last item so the next day is asked for, and polling stops
            // once the list holds 12 items.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 12;
        });
        List<Server.Request> asked = server.received(Server.INFO, "sign", "game_footprint");
        // The first request after opening has an empty d; the next asks for today's date,
        // formatted yyyy-MM-dd, by POST.
        assertEquals("", asked.get(before).param("d"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals(day.format(new Date()), asked.get(before + 1).param("d"));
        assertEquals("POST", asked.get(before + 1).method);
        Set<String> days = new HashSet<>();
        // The d values from the second request on are gathered into a set: nine requests and nine
        // distinct days means no day was asked for twice while scrolling.
        for (Server.Request r : asked.subList(before + 1, asked.size())) {
            days.add(r.param("d"));
        }
        assertEquals(9, asked.size() - before - 1);
        assertEquals(9, days.size());
        // The last page request goes out as GET, unlike the first dated one.
        assertEquals("GET", asked.get(asked.size() - 1).method);

        // a refresh: the list stays whole as the user scrolls until the new days arrive
        pullToRefresh(footprint);
        // The list is scrolled up while the refresh runs; row 1 is then read from the list as
        // returned by Login.laidOut.
        list.scrollBy(0, -3000);
        waitUntil("today again", () -> list.getAdapter().getItemCount() > 4);
        assertEquals("星际射手", text(Login.laidOut(list), 1, R.id.item_name));
    }

    @Test
    public void withNoFootprintTheNoDataRowShowsAndRefreshAsksAgain() throws Exception {
        // A second account, player7 with id 10007, is logged in on the server, and its id and
        // id_token pair is stored where the app reads the session. UserInfor is then reinitialised
        // so the screen asks for this user's footprint.
        JsonObject other = account("player7", "userid", "10007", "telnum", "13800000007", "email", "player7@mail.example");
        String token = server.accounts.login(other);
        Router.getRouter().setLocalString("user_userid", "10007");
        Router.getRouter().setLocalString("mystr", "10007_" + token);
        com.ixnebex.jufeng.base.data.UserInfor.init(true);

        int before = count("game_footprint");
        ActivityController<FootprintActivity> footprint = open(FootprintActivity.class, "smallfeatures_footprint_open");
        RecyclerView list = footprint.get().findViewById(R.id.recyclerview);
        SwipeRefreshLayout swipe = footprint.get().findViewById(R.id.swiperefresh);
        // The wait ends once a new game_footprint request has been made and the spinner has
        // stopped.
        waitUntil("no days", () -> count("game_footprint") > before && !swipe.isRefreshing());
        // the no-data row shows its notice 2 s after each bind, and the late answer binds it again
        waitUntil("the notice", () -> {
            // Each poll moves the main looper on 100 ms so the notice delayed 2 s after a bind can
            // appear; position 1 is the no-data row after the header.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
            return row != null && "还没有游戏足迹，快去玩游戏吧".equals(((TextView) row.itemView.findViewById(R.id.item_no_data)).getText().toString());
        });
        // Two items: the header and the no-data row.
        assertEquals(2, list.getAdapter().getItemCount());

        pullToRefresh(footprint);
    }

    /** The user pulls to refresh, once the load has ended (a refresh during a load is refused); it asks again. */
    private static void pullToRefresh(ActivityController<FootprintActivity> footprint) throws Exception {
        // The presenter is read from the private field mPersenter, spelled as in
        // FootprintActivity; renaming that field breaks this lookup.
        Field presenter = FootprintActivity.class.getDeclaredField("mPersenter");
        presenter.setAccessible(true);
        Object loads = presenter.get(footprint.get());
        java.lang.reflect.Method isLoad = loads.getClass().getMethod("isLoad");
        isLoad.setAccessible(true);
        // isLoad is polled until it returns false; a refresh sent while it is true would be
        // refused and the count below would never rise.
        waitUntil("the load ends", () -> {
            try {
                return !(Boolean) isLoad.invoke(loads);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        // The count is taken after the load settles, so the wait below needs a request caused by
        // this refresh.
        int settled = count("game_footprint");
        // The listener comes from SwipeRefreshLayout's private mListener field and is called
        // directly, as a completed pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(footprint.get().findViewById(R.id.swiperefresh))).onRefresh();
        waitUntil("asked again", () -> count("game_footprint") > settled);
    }
}
