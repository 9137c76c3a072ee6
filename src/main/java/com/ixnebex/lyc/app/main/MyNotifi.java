/*
 * Posts a high-importance notification whose tap opens the Intent given at construction, creating
 * the 5qw_notice channel on Android O and later when it is missing. Each notification call builds
 * a new PendingIntent from the current state of that Intent, keyed by the title's hash.
 */
package com.ixnebex.lyc.app.main;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixnebex.lyc.jufeng.game.R;

/**
 * 通知栏消息 (渠道 5qw_notice): 点击打开构造时给的 Intent. PendingIntent 在 notification 时才生成,
 * 所以构造之后放进 Intent 的 extra 也会带上.
 */
public class MyNotifi {
    private static final String CHANNEL = "5qw_notice";
    private final Context context;
    private final Intent intent;

    public MyNotifi(Context context, Intent intent) {
        // The application Context is kept, so this object holds no Activity.
        this.context = context.getApplicationContext();
        this.intent = intent;
    }

    public void notification(String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only if it does not exist yet, so repeated calls reuse it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "5qw_notice_name", NotificationManager.IMPORTANCE_HIGH));
        }
        // This changes the caller's Intent object itself, so the caller's Intent keeps NEW_TASK
        // after the call.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT alone.
        // UPDATE_CURRENT puts the new extras into an earlier PendingIntent that has the same
        // request code.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pending = PendingIntent.getActivity(context, title.hashCode(), intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pending)
                .setAutoCancel(true);
        // The notification id is the same title hash as the request code, so a second notification
        // with the same title replaces the first.
        manager.notify(title.hashCode(), builder.build());
    }
}
