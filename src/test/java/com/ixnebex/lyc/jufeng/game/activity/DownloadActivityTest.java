/*
 * Runs the download queue end to end: two packages are queued in DownManageService, and the server
 * holds back the first one's answer on a latch so the queue can be seen busy. The queue screen
 * (DownloadActivity) is then read and tapped row by row to pause, resume, install and remove,
 * while every Listener callback is recorded as its name plus the file name, so the test can check
 * both which events happened and the order of the first ones. Finished files are compared byte for
 * byte with the served package.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.lyc.app.App.JavaScriptObject;
import com.ixnebex.lyc.app.filedown.DownManageService;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.funcation.download.DownLoadLists;
import com.ixnebex.lyc.jufeng.game.funcation.download.Listener;
import com.ixnebex.lyc.jufeng.game.funcation.download.bean.FileBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadActivityTest extends AppTest {

    /**
     * Synchronized because the download callbacks come from worker threads while the test thread
     * reads the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * Each callback appends its own name and the file name, for example "success tank.apk".
     */
    private Listener record() {
        return new Listener() {
            public void success(FileBean copy) { events.add("success " + copy.mFileName); }
            public void error(FileBean copy) { events.add("error " + copy.mFileName); }
            public void pase(FileBean copy) { events.add("pase " + copy.mFileName); }
            public void start(FileBean copy) { events.add("start " + copy.mFileName); }
            public void merage(FileBean copy) { events.add("merage " + copy.mFileName); }
            public void addWrite(FileBean copy) { events.add("addWrite " + copy.mFileName); }
            public void remove(FileBean copy) { events.add("remove " + copy.mFileName); }
        };
    }

    /** The row of the queue screen whose name is host. */
    private static View row(DownloadActivity screen, String host) {
        RecyclerView list = screen.findViewById(R.id.download_list);
        // Measuring and laying the list out at a fixed 480 by 2000 makes the RecyclerView create
        // its row views; null is returned when no row has that name, which the last check uses to
        // prove a removal.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (host.equals(((TextView) row.findViewById(R.id.download_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void queueDownloadsPausesResumesRemovesAndInstalls() throws Exception {
        MainViewAvtivity.setmJs(new JavaScriptObject(app));
        File dir = new File(Environment.getExternalStorageDirectory(), "gamebox");
        // Files from an earlier run, including the partial slow.apk.part, are deleted so each
        // download starts from nothing.
        for (String name : new String[]{"tank.apk", "slow.apk", "slow.apk.part"}) {
            new File(dir, name).delete();
        }
        // a package whose first answer the test holds back, so that the queue can be seen busy
        byte[] apk = Files.readAllBytes(new File("stubs/server/files/down.gamebox.example/apk/tank.apk").toPath());
        CountDownLatch hold = new CountDownLatch(1);
        server.on("slow.gamebox.example/slow.apk", r -> {
            // Blocks the server's handler until hold is counted down, so slow stays running
            // without any data.
            hold.await();
            return apk;
        });
        DownLoadLists.setListener(record());
        String tank = server.base() + "/down.gamebox.example/apk/tank.apk";
        DownManageService.AddDownTask("slow", server.base() + "/slow.gamebox.example/slow.apk");
        DownManageService.AddDownTask("tank", tank);
        // Waits until the queue has picked slow as its running task before the screen is built.
        waitUntil("slow runs", () -> DownLoadLists.getmRunBean() != null);

        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertEquals("准备中", text(row(screen, "slow"), R.id.download_state));
        assertEquals("等待中", text(row(screen, "tank"), R.id.download_state));
        // pause the waiting one, then the running one (it stops once its answer comes)
        row(screen, "tank").findViewById(R.id.download_action).performClick();
        // The running task is paused through the service rather than its row; it only takes effect
        // once the held answer is released.
        DownManageService.paseDownTask("slow");
        hold.countDown();
        // Both tasks must be in the pause list and the slow row must show its paused state.
        waitUntil("slow paused", () -> DownLoadLists.getmPaseList().size() == 2 && "已暂停".equals(text(row(screen, "slow"), R.id.download_state)));
        assertEquals("继续", text(row(screen, "tank"), R.id.download_action));

        // resume both: each ends as a complete file
        row(screen, "slow").findViewById(R.id.download_action).performClick();
        row(screen, "tank").findViewById(R.id.download_action).performClick();
        waitUntil("both downloaded", () -> events.contains("success tank.apk") && events.contains("success slow.apk"));
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "tank.apk").toPath()));
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "slow.apk").toPath()));
        // The first four events are the two adds in queue order and then the two pauses in the
        // order they were asked for.
        assertEquals(Arrays.asList("addWrite slow.apk", "addWrite tank.apk", "pase tank.apk", "pase slow.apk"), events.subList(0, 4));
        assertTrue(events.containsAll(Arrays.asList("start tank.apk", "merage tank.apk", "start slow.apk", "merage slow.apk")));

        // each finished package went to the installer; the screen installs and deletes the files
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Clearing the installer intents the downloads started lets the next check read only what
        // the screen's own tap starts.
        shadowOf(app).clearNextStartedActivities();
        assertEquals("安装", text(row(screen, "tank"), R.id.download_action));
        row(screen, "tank").findViewById(R.id.download_action).performClick();
        assertEquals("application/vnd.android.package-archive", shadowOf(screen).getNextStartedActivity().getType());
        row(screen, "slow").findViewById(R.id.download_remove).performClick();
        // Removing deletes the finished file and drops its row from the list.
        assertTrue(!new File(dir, "slow.apk").exists() && row(screen, "slow") == null);
    }
}
