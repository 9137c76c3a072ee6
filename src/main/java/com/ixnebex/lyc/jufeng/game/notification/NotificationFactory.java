/*
 * Builds a bare notification on the "5qw_notice" channel with only the launcher small icon set,
 * posts it through the system NotificationManager and hands the same object back to the caller.
 */
package com.ixnebex.lyc.jufeng.game.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.ixnebex.lyc.jufeng.game.R;

/**
 * 通知类
 */

public class NotificationFactory {

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;

    /**
     * Posts under id 0 with no tag, so each call replaces the notification an earlier call left
     * showing rather than stacking a new one.
     */
    public static Notification create(Context context) {

        // 1.获取通知管理器
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 2.创建一个构造器 - Builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "5qw_notice");
        builder.setSmallIcon(R.drawable.ic_launcher);
        Notification notification = builder.build();
        manager.notify(0, notification);
        return notification;
    }
}
