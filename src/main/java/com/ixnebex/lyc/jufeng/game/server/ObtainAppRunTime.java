/*
 * Enforces per-app running-time limits on the shared static runTime list. Binding starts an RxJava
 * interval that calls findApp right away and then every INTENT_REFRESH seconds. Each pass removes
 * any entry whose app has passed its maxRunSize. On API 21 and above, usage comes from
 * UsageStatsManager as total foreground time since the midnight computed at bind time. Older
 * devices instead scan the running tasks and time each matching app from the first pass that saw
 * it. onDestroy disposes the interval.
 */
package com.ixnebex.lyc.jufeng.game.server;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.utils.Log;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 描述: 获得 app 运行状态时长
 */
public class ObtainAppRunTime extends Service {
    public static final String TAG = "ObtainAppRunTime";
    /**
     * Shared static list of watched apps. findApp removes an entry once its app exceeds its limit.
     * Entries compare by package name.
     */
    public static final ArrayList<AppTime> runTime = new ArrayList<>();
    public static final int NOTIFICATION_ID = 0x236;
    public static final String INTENT_REFRESH = "Refresh";
    /**
     * 48 hours in milliseconds: 1000 * 60 * 60 * 48 = 172,800,000, which still fits in int
     * arithmetic before widening to long.
     */
    public static final long DEFAULT_REMIND_TIME = 1000 * 60 * 60 * 48;
    private UsageStatsManager usage;
    private Calendar startOfDay;
    private Disposable disposable;
    /**
     * Limits the "enable usage access" toast to once per service instance.
     */
    private boolean isToast = true;

    /**
     * 帮定时间 timer 刷新方式
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        // usage and startOfDay are only set on API 21 and above, which is the only branch of
        // findApp that reads them. The midnight is computed once per bind, so later queries keep
        // starting from that same midnight.
        if (Build.VERSION.SDK_INT >= 21) {
            usage = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);//usagestats
            startOfDay = Calendar.getInstance(Locale.CHINA);
            startOfDay.setTime(new Date(System.currentTimeMillis()));
            startOfDay.set(Calendar.HOUR_OF_DAY, 0);
            startOfDay.set(Calendar.MINUTE, 0);
            startOfDay.set(Calendar.SECOND, 0);
        }
        // Example: with no extra, the first pass runs at 0 s and then one every 20 s. An error is
        // logged and, per RxJava, ends the interval.
        disposable = Observable.interval(0, intent.getIntExtra(INTENT_REFRESH, 20), TimeUnit.SECONDS)
                .subscribe(aLong -> findApp(), throwable -> Log.e(TAG, "Find App Run State", throwable));
        // The binder exposes no methods; binding only serves to start the polling.
        return new MyBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        disposable.dispose();
    }

    public static class AppTime {
        public String packageName;
        public String host;
        public long maxRunSize;
        /**
         * Used only before API 21, where it holds the wall-clock time of the first pass that saw
         * the app running. Zero means not yet seen.
         */
        public long OldRunTiem;

        public AppTime(String packageName, String host, long maxRunSize) {
            this.packageName = packageName;
            this.host = host;
            this.maxRunSize = maxRunSize;
        }

        @Override
        public boolean equals(Object obj) {
            //overriding the default equals()
            return obj instanceof AppTime && ((AppTime) obj).packageName.equals(packageName);
        }

        @Override
        public int hashCode() {
            return packageName.hashCode();
        }
    }

    private void findApp() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Aggregates UsageStats per package over the window from startOfDay to now.
                final Map<String, UsageStats> runTimeMap = usage.queryAndAggregateUsageStats(startOfDay.getTimeInMillis(), System.currentTimeMillis());
                for (int i = 0; i < runTime.size(); i++) {
                    AppTime time = runTime.get(i);
                    UsageStats usageStats = runTimeMap.get(time.packageName);
                    if (usageStats != null) {
                        if (usageStats.getTotalTimeInForeground() > time.maxRunSize) {
                            // Example: with maxRunSize 3,600,000 (one hour) and 3,700,000 ms in
                            // the foreground, the entry is removed. The i-- keeps the index on the
                            // element that shifted into slot i.
                            runTime.remove(i--);
                        }
                    } else if (isToast) {
                        // A watched package with no stats entry triggers the settings toast, but
                        // only once.
                        isToast = false;
                        MainViewAvtivity.getmJs().showToast("请在 设置->其它设置 中打开检测APP运行时间选项");
                    }
                }
            } else {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                // Requests every running task. An entry matches when a task's base activity
                // belongs to its package.
                List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(Integer.MAX_VALUE);
                for (ActivityManager.RunningTaskInfo taskInfo : runningTasks) {
                    for (int i = 0; i < runTime.size(); i++) {
                        AppTime time = runTime.get(i);
                        if (taskInfo.baseActivity.getPackageName().equals(time.packageName)) {
                            if (time.OldRunTiem == 0) {
                                time.OldRunTiem = System.currentTimeMillis();
                            }
                            // Example: first seen at T, with a 60,000 ms limit. The entry is
                            // removed on the first pass after T plus 60 s in which a matching task
                            // is still listed.
                            if (System.currentTimeMillis() - time.OldRunTiem > time.maxRunSize) {
                                runTime.remove(i--);
                            }
                        }
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            //ConcurrentModificationException remove操作 正在遍历
        }
    }

    /**
     * Empty binder, returned so clients can bind and start the timer.
     */
    public class MyBinder extends Binder {
    }
}
