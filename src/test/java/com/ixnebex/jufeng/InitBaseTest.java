/*
 * Checks start-up state under Robolectric: channel values read from the manifest into AppSetting,
 * the crash handler that InitBase installs, and ActivityTask tracking the resumed activity.
 */
package com.ixnebex.jufeng;

import android.app.Activity;

import com.ixnebex.jufeng.base.data.AppSetting;
import com.ixnebex.jufeng.routing.ActivityTask;
import com.ixnebex.lyc.jufeng.game.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class InitBaseTest extends AppTest {

    @Test
    public void channelComesFromTheManifest() {
        assertEquals("gamebox", AppSetting.CID);
        assertEquals("gamebox", AppSetting.PID);
        assertEquals("1", AppSetting.APPID);
        assertEquals("0", AppSetting.APPEND);
    }

    @Test
    public void crashesAreLoggedThenHandedOn() throws Exception {
        // InitBase ran in startModules over the handler that was there before
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        // Set before InitBase.instance, so InitBase installs over this recorder; a crash must
        // reach it unchanged after being written to the log.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        com.ixnebex.jufeng.base.InitBase.instance(app);
        try {
            IllegalStateException crash = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn.get());
            // The log on external storage must start with the exception's toString text.
            String log = new String(Files.readAllBytes(new File("/sdcard/jufeng_err.log").toPath()), StandardCharsets.UTF_8);
            assertTrue(log.startsWith("java.lang.IllegalStateException: boom"));
        } finally {
            // Puts back the handler found at the start, so later tests see the usual setup.
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }

    @Test
    public void theResumedActivityIsCurrent() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertSame(first.get(), ActivityTask.get().getAct());
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // After the first screen pauses, the screen resumed last must still be the current one.
        first.pause();
        assertSame(second.get(), ActivityTask.get().getAct());
    }
}
