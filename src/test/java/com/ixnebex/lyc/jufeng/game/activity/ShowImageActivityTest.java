/*
 * Opens ShowImageActivity on three URLs of one picture, starting at index 1. It checks the dot
 * indicator's count and selection, and that the screen fetches two images of that picture. It also
 * checks that right-to-left swipes page forward and wrap from the last page to the first, and that
 * a tap finishes the screen.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.content.Intent;
import android.view.MotionEvent;

import aixi.anlain.view.LoopImageView;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.view.ItemLoop;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShowImageActivityTest extends AppTest {

    /**
     * A down then an up with no moves between them: a wide horizontal gap acts as a swipe, a 5
     * pixel gap as a tap.
     */
    private static void swipe(LoopImageView view, float fromX, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void picturesArePagedFromTheGivenOneAndATapCloses() {
        Login.as(app, server, "10001");
        // The ?2 and ?3 variants make three distinct URLs that all hit the same icon.png path on
        // the test server.
        String picture = server.base() + "/img.gamebox.example/icon.png";
        // Counts earlier requests, so only the two this screen makes are compared.
        int before = server.received("img.gamebox.example/icon.png", null, null).size();
        ShowImageActivity screen = Robolectric.buildActivity(ShowImageActivity.class, new Intent(app, ShowImageActivity.class)
                .putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(picture, picture + "?2", picture + "?3")))
                .putExtra("index", 1)).setup().get();
        LoopImageView pages = screen.findViewById(R.id.loop_view);
        ItemLoop dots = screen.findViewById(R.id.loop);
        waitUntil("the picture", () -> pages.getDrawable() != null);
        assertEquals(3, dots.getSum());
        assertEquals(1, dots.getSelect());
        // thumbnail and original
        waitUntil("both sizes", () -> server.received("img.gamebox.example/icon.png", null, null).size() == before + 2);

        // Gives the view a 1000 by 1600 size before swiping.
        pages.layout(0, 0, 1000, 1600);
        // From 800 to 100 moves from page 1 to 2; the same swipe again wraps to page 0.
        swipe(pages, 800, 100);
        waitUntil("the next page", () -> dots.getSelect() == 2);
        swipe(pages, 800, 100);
        waitUntil("the first page again", () -> dots.getSelect() == 0);
        swipe(pages, 500, 505);
        assertTrue(screen.isFinishing());
    }
}
