package com.ixnebex.lyc.jufeng.game.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import aixi.anlain.view.LoopImageView;

import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.view.ItemLoop;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShowImageActivityTest extends AppTest {

    private static void touch(LoopImageView view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void pagesThePicturesFromTheGivenOneAndATapCloses() {
        Login.as(app, server, "10001");
        String picture = server.base() + "/img.gamebox.example/icon.png";
        int before = server.received("img.gamebox.example/icon.png", null, null).size();
        ShowImageActivity screen = Robolectric.buildActivity(ShowImageActivity.class, new Intent(app, ShowImageActivity.class)
                .putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(picture, picture + "?2", picture + "?3")))
                .putExtra("index", 1)).setup().get();
        LoopImageView pages = screen.findViewById(R.id.loop_view);
        ItemLoop dots = screen.findViewById(R.id.loop);
        waitUntil("the picture", () -> pages.getDrawable() != null);
        assertEquals(3, dots.getSum());
        assertEquals(1, dots.getSelect());
        waitUntil("thumbnail and original", () -> server.received("img.gamebox.example/icon.png", null, null).size() == before + 2);
        assertTrue(new File(MainViewAvtivity.getmJs().GetDownPath() + "/image").list().length >= 2);

        pages.layout(0, 0, 1000, 1600);
        touch(pages, 800, 100);
        waitUntil("the next page", () -> dots.getSelect() == 2);
        touch(pages, 800, 100);
        waitUntil("the first page again", () -> dots.getSelect() == 0);
        touch(pages, 100, 800);
        waitUntil("the last page", () -> dots.getSelect() == 2);
        assertFalse(screen.isFinishing());
        touch(pages, 500, 505);
        assertTrue(screen.isFinishing());
    }
}
