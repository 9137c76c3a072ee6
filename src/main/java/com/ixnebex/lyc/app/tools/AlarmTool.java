/*
 * Schedules a daily, repeating, wake-up alarm that broadcasts to AlarmReceiver at an hour and
 * minute read from local storage through the router. Calling SetAlarm again after the time changes
 * reschedules the same alarm and does not add a second one.
 */
package com.ixnebex.lyc.app.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixnebex.jufeng.routing.RouterList;

import java.util.Calendar;

/**
 * 签到提醒: 每天 mHour:mMinute (本地设置, 首次运行为 20:20) 发 AlarmReceiver
 */
public class AlarmTool {

    public static void SetAlarm(Context context) {
        // If nothing is stored, both hour and minute default to 20.
        int hour = RouterList.get().value("data_local_pull").callBack(Integer.class, 20, "mHour");
        int minute = RouterList.get().value("data_local_pull").callBack(Integer.class, 20, "mMinute");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // 今天的时间已过则从明天开始
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            // Example: with a setting of 20:20 and the time now 21:00, the first alarm fires
            // tomorrow at 20:20.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // The request code is always 0 and the Intent is the same, so every call yields the same
        // PendingIntent and the new setRepeating replaces the earlier alarm.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), flags);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device. From API 19, repeating alarms are delivered inexactly.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
    }
}
