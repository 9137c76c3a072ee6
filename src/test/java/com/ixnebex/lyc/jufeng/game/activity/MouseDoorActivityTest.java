package com.ixnebex.lyc.jufeng.game.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnebex.lyc.app.main.MainActivityTest;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.utils.Log;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MouseDoorActivityTest extends AppTest {

    private static View row(RecyclerView list, String key) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (key.equals(((TextView) list.getChildAt(i).findViewById(R.id.key)).getText().toString())) {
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
        assertTrue(Log.isDebug);
        assertEquals("1", ((TextView) row(list, "IsLogin").findViewById(R.id.value)).getText().toString());
        assertEquals("10001", ((TextView) row(list, "user_userid").findViewById(R.id.value)).getText().toString());
        int before = server.received("www.gamebox.example/sy/appclient/filelistapi.php", null, null).size();
        row(list, "刷新H5").performClick();
        waitUntil("the pages' list asked", () -> server.received("www.gamebox.example/sy/appclient/filelistapi.php", null, null).size() > before);
    }
}
