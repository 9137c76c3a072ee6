package com.ixnebex.lyc.jufeng.game.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixnebex.lyc.app.main.MainActivityTest;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MouseDoorActivityTest extends AppTest {
    private static final String PAGES = "www.gamebox.example/sy/appclient/filelistapi.php";

    private static View row(RecyclerView list, String key) {
        for (int i = 0; i < Login.laidOut(list).getChildCount(); i++) {
            if (key.equals(Login.text(list.getChildAt(i), R.id.key))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theDebugPageListsTheLoginAndRefreshesThePages() {
        MainActivityTest.startedAgain();
        Login.as(app, server, "10001");
        MouseDoorActivity screen = Robolectric.buildActivity(MouseDoorActivity.class).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        waitUntil("the rows", () -> row(list, "user_userid") != null);
        assertEquals("10001", Login.text(row(list, "user_userid"), R.id.value));
        int before = server.received(PAGES, null, null).size();
        row(list, "刷新H5").performClick();
        waitUntil("the pages' list asked", () -> server.received(PAGES, null, null).size() > before);
    }
}
