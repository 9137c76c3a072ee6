/*
 * Starts the app as after a first run, logs user 10001 in and turns the sign reminder on. It then
 * lets 21 s of main-looper time pass, so the start's delayed request can set the alarm. The test
 * checks for a daily repeating alarm at 20:20, and that firing it posts one notice that opens
 * sign.html. After the server records 10001 as signed today, a second firing asks for the sign
 * state again and posts nothing.
 */
package com.ixnebex.lyc.app.tools;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.main.MainActivityTest;
import com.ixnebex.lyc.jufeng.game.AppTest;
import com.ixnebex.lyc.jufeng.game.activity.Login;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Calendar;

import server.Server;
import server.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AlarmToolTest extends AppTest {

    @Test
    public void theDailyReminderIsSetAfterStartAndNotifiesUntilSigned() throws Exception {
        MainActivityTest.startedAgain();
        Login.as(app, server, "10001");
        Router.getRouter().setLocalString("sign_warn", "on");
        // the main screen's start asks for the reminder after 20 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        waitUntil("the alarm", () -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        // The hour and minute are read in the default time zone, through Calendar.getInstance.
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(20, at.get(Calendar.MINUTE));

        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the PendingIntent fires the alarm at once instead of waiting for 20:20.
        alarm.operation.send();
        waitUntil("the reminder", () -> shadowOf(notices).size() == 1);
        Notification notice = shadowOf(notices).getAllNotifications().get(0);
        assertEquals("又可以签到了", shadowOf(notice).getContentTitle().toString());
        assertEquals("sign.html", shadowOf(notice.contentIntent).getSavedIntent().getStringExtra("MyUrl"));

        // The first notice is cleared, so the final count only sees a notice from the second
        // firing.
        notices.cancelAll();
        User.signed.put("10001", User.today());
        alarm.operation.send();
        // Two GetSignInfo requests show that the second firing asked the server too; the sleep and
        // idle then let its reply be handled before the count is checked.
        waitUntil("the sign state asked again", () -> server.received(Server.INFO, "sign", "GetSignInfo").size() >= 2);
        Thread.sleep(200);
        Login.idle();
        assertEquals(0, shadowOf(notices).size());
    }
}
