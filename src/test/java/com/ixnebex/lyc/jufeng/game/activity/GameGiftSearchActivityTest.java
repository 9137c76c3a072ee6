/*
 * Exercises the gift search screen: an empty keyword is refused, each search request carries the
 * keyword and a page number, dragging to the list end asks for the next page, and a new search
 * starts again at page 1. Requests are read back from the server's log of getCardByKeyboard calls,
 * and last() gives the newest one.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import server.Server;

import static com.ixnebex.lyc.jufeng.game.activity.Screens.laidOut;
import static com.ixnebex.lyc.jufeng.game.activity.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameGiftSearchActivityTest extends AppTest {

    /**
     * Returns the newest recorded gift-search request. It throws when none has been sent yet, so
     * call it only after a search.
     */
    private static Server.Request last() {
        List<Server.Request> sent = server.received(Server.INFO, "sign", "getCardByKeyboard");
        return sent.get(sent.size() - 1);
    }

    @Test
    public void aKeywordFindsItsGiftsPageByPageAndAnEmptyOneIsRefused() {
        Screens.started();
        GameGiftSearchActivity screen = Robolectric.buildActivity(GameGiftSearchActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.gift_search_list);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.gift_search_swipe);
        // Searching with the field still empty must only show the refusal toast.
        screen.findViewById(R.id.gift_search_btn).performClick();
        waitUntil("refused", () -> "请输入要搜索的内容".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) screen.findViewById(R.id.gift_search_et)).setText("坦克");
        screen.findViewById(R.id.gift_search_btn).performClick();
        // Two rows with the refresh indicator stopped mean the first page has been applied.
        waitUntil("gifts", () -> list.getAdapter().getItemCount() == 2 && !swipe.isRefreshing());
        assertTrue(texts(laidOut(list)).containsAll(Arrays.asList("坦克新手礼包 (坦克大战)", "金币x5000", "剩余12")));
        assertEquals("1", last().param("page"));

        // at the end the next page is asked for; it has nothing more
        Screens.dragUp(list);
        // The request for page 2 shows that the end drag asked for more; the unchanged row count
        // shows that it brought nothing.
        waitUntil("next page", () -> "2".equals(last().param("page")) && !swipe.isRefreshing());
        assertEquals(2, list.getAdapter().getItemCount());
        waitUntil("notice", () -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));

        // a new search starts again at page 1
        ((EditText) screen.findViewById(R.id.gift_search_et)).setText("礼包");
        screen.findViewById(R.id.gift_search_btn).performClick();
        waitUntil("all gifts", () -> list.getAdapter().getItemCount() == 4 && !swipe.isRefreshing());
        // Page 1 together with the new keyword shows that paging restarted with the search.
        assertEquals("1", last().param("page"));
        assertEquals("礼包", last().param("keyboard"));
    }

    @Test
    public void theSearchKeySearchesOnceFromPageOneAndAnEmptyPullEnds() throws Exception {
        Screens.started();
        GameGiftSearchActivity screen = Robolectric.buildActivity(GameGiftSearchActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.gift_search_list);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.gift_search_swipe);
        EditText keyword = screen.findViewById(R.id.gift_search_et);
        Screens.pull(swipe);
        waitUntil("refused", () -> "请输入要搜索的内容".equals(ShadowToast.getTextOfLatestToast()));
        // The refused pull must also stop the refresh indicator, not leave it spinning.
        assertFalse(swipe.isRefreshing());

        keyword.setText("礼包");
        screen.findViewById(R.id.gift_search_btn).performClick();
        waitUntil("all gifts", () -> list.getAdapter().getItemCount() == 4 && !swipe.isRefreshing());
        Screens.dragUp(list);
        waitUntil("next page", () -> "2".equals(last().param("page")) && !swipe.isRefreshing());

        keyword.setText("坦克");
        // The keyword field is made the current focus before the enter key is sent to it.
        shadowOf(screen).setCurrentFocus(keyword);
        // Requests are counted first, so the assertion below demands exactly one new search for
        // the key press.
        int asked = server.received(Server.INFO, "sign", "getCardByKeyboard").size();
        // Both halves of the enter key are sent. Searching on each would make two requests and
        // fail the count.
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitUntil("tank gifts", () -> list.getAdapter().getItemCount() == 2 && !swipe.isRefreshing());
        assertEquals(asked + 1, server.received(Server.INFO, "sign", "getCardByKeyboard").size());
        assertEquals("1", last().param("page"));
    }
}
