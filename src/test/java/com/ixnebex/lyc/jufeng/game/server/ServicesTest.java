/*
 * Runs the services and receivers that the app's start sets going, as Android would start them.
 * `CheckTokenService` logs out when the token has been replaced. `AppService` opens the share
 * panel for a new screenshot. The `PromptService` job is scheduled to wait for charging and posts
 * a notification. The SDK broadcast routes to the sign page or the login. Screen changes are
 * followed with `MainActivityTest`'s `next` and `startedAgain`, and after each test any thread
 * still running `CheckTokenService` code is stopped.
 */
package com.ixnebex.lyc.jufeng.game.server;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.ixnebex.host.MediaStoreProvider;
import com.ixnebex.jufeng.thirdpart.activity.ThirdPartShareActivity;
import com.ixnebex.jufeng.thirdpart.dialog.bean.ShareBean;
import com.ixnebex.lyc.app.main.MainActivity;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.activity.Login;
import com.ixnebex.lyc.jufeng.game.activity.LoginActivity;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.receiver.SdkBroadcast;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import static com.ixnebex.lyc.app.main.MainActivityTest.next;
import static com.ixnebex.lyc.app.main.MainActivityTest.startedAgain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The services and receivers that the start sets going, run as Android runs them. */
public class ServicesTest extends AppTest {

    /** The token check's thread never ends (on a device the process does): it ends with the test. */
    @After
    public void endTheTokenCheck() {
        // Every live thread's stack is scanned. The prefix match also catches nested and anonymous
        // classes of `CheckTokenService`, and `break` leaves the frame loop once a thread has been
        // stopped.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith(CheckTokenService.class.getName())) {
                    thread.stop();
                    break;
                }
            }
        }
    }

    @Test
    public void aLoginEndedElsewhereLogsOutAndOpensTheLogin() {
        Login.as(app, server, "10001");
        startedAgain();
        // the account logs in on another device: this one's token is no longer its
        server.accounts.login(server.accounts.byId("10001"));
        // The service is started with flags 0 and start id 1, and the test waits for it to open
        // `LoginActivity`.
        Robolectric.buildService(CheckTokenService.class).create().startCommand(0, 1);
        next(LoginActivity.class);
        // The bridge reports `0` once the app is logged out.
        assertEquals("0", MainViewAvtivity.getmJs().IsLogin());
    }

    @Test
    public void aNewScreenshotOpensTheSharePanel() throws Exception {
        startedAgain();
        MediaStoreProvider.pictures("Pictures/Screenshots/shot.png");
        Robolectric.buildService(AppService.class).create();
        // `AppService` is created after the screenshot entry exists. The change notice on the
        // external images Uri is what makes it look and open the share panel.
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        ThirdPartShareActivity panel = next(ThirdPartShareActivity.class);
        ShareBean bean = (ShareBean) panel.getIntent().getSerializableExtra("bean");
        assertEquals(ShareBean.TYPE_IMAGE, bean.type);
    }

    @Test
    public void theReminderJobWaitsForChargingAndNotifiesWhenNobodyIsRemembered() {
        startedAgain();
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1);
        assertEquals(PromptService.class.getName(), job.getService().getClassName());
        assertEquals(true, job.isRequireCharging());
        // Starting the job with null parameters must post a notification when no account is
        // remembered.
        Robolectric.buildService(PromptService.class).create().get().onStartJob(null);
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("我去玩游戏盒", shadowOf(notices).getAllNotifications().get(0).extras.getString("android.title"));
    }

    @Test
    public void theSdksBroadcastOpensTheSignPageOrTheLogin() {
        startedAgain();
        app.sendBroadcast(new Intent(SdkBroadcast.ACTION).putExtra("type", "float").putExtra("data", "Sign"));
        MainActivity splash = next(MainActivity.class);
        // The broadcast's `Sign` data becomes an `open` extra of `sign.html` on the splash screen,
        // which passes it on to the main screen.
        assertEquals("sign.html", splash.getIntent().getStringExtra("open"));
        // the main screen opens the page, and the splash, with no layout of its own, is gone
        assertEquals("sign.html", shadowOf(app).getNextStartedActivity().getStringExtra("open"));
        assertTrue(splash.isFinishing());
        app.sendBroadcast(new Intent(SdkBroadcast.ACTION).putExtra("type", "login"));
        // A `login` broadcast opens `LoginActivity` with `login_type` set to `login_type_sdk`.
        assertEquals("login_type_sdk", next(LoginActivity.class).getIntent().getStringExtra("login_type"));
    }
}
