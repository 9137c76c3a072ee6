/*
 * Checks the debug page: its rows show the logged-in user id, and the refresh-H5 row requests the
 * pages list again. It then holds the bridge's IsLogin call open during a resume, so the rows can
 * be checked while they are being read again and after a layout at another size.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.app.main.MainActivityTest;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class MouseDoorActivityTest extends AppTest {
    /**
     * Address of the pages-list request, whose count shows a refresh was asked for.
     */
    private static final String PAGES = "www.gamebox.example/sy/appclient/filelistapi.php";

    /**
     * Finds the row whose key text equals key, or returns null. Login.laidOut sizes the list to
     * 1080x8000 first, so every row is a child.
     */
    private static View row(RecyclerView list, String key) {
        for (int i = 0; i < Login.laidOut(list).getChildCount(); i++) {
            if (key.equals(Login.text(list.getChildAt(i), R.id.key))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theDebugPageListsTheLoginAndRefreshesThePages() throws Exception {
        MainActivityTest.startedAgain();
        Login.as(app, server, "10001");
        // The controller is kept so the test can pause and resume the page later.
        ActivityController<MouseDoorActivity> controller = Robolectric.buildActivity(MouseDoorActivity.class).setup();
        RecyclerView list = (RecyclerView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        waitUntil("the rows", () -> row(list, "刷新H5") != null);
        assertEquals("10001", Login.text(row(list, "user_userid"), R.id.value));
        // Passing null for the parameter name and value counts every request to that address.
        int before = server.received(PAGES, null, null).size();
        row(list, "刷新H5").performClick();
        waitUntil("the pages' list asked", () -> server.received(PAGES, null, null).size() > before);

        // back on the page, the rows stay while they are read again
        CountDownLatch reading = new CountDownLatch(1);
        CountDownLatch read = new CountDownLatch(1);
        // IsLogin hands both latches to hold before answering. The test waits on reading, then
        // releases the reload by counting down read.
        MainViewAvtivity.setmJs(new JavaScriptObject(app) {
            @Override
            public String IsLogin() {
                hold(reading, read);
                return super.IsLogin();
            }
        });
        // Pausing and resuming makes the page read its rows again, which blocks in IsLogin.
        controller.pause().resume();
        reading.await();
        // a layout meanwhile, at another size
        list.layout(0, 0, 1080, 4000);
        assertNotNull(row(list, "刷新H5"));
        read.countDown();
        waitUntil("the rows again", () -> row(list, "刷新H5") != null);
    }
}
