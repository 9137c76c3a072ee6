/*
 * Watches a content URI and, after each change, queries it for the newest row whose _data path
 * contains "Screenshots". If that row was added less than ten seconds ago and the app has a
 * current activity, its path is opened through the "share" route; older rows are only logged.
 */
package com.ixnebex.lyc.jufeng.game.observer;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.ixnebex.jufeng.routing.ActivityTask;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.App.MyAppcation;

public class SystemObserver extends ContentObserver {

    private final static String TAG = "SystemObserver";
    private final ContentResolver contentResolver;
    public SystemObserver(Handler handler, ContentResolver contentResolver) {
        super(handler);
        this.contentResolver = contentResolver;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        // Any failure in the query or the route is printed and swallowed, so the observer keeps
        // receiving later changes.
        try {
            Cursor cursor = contentResolver.query(uri, null, "_data like '%Screenshots%'", null, "date_added DESC");
            try {
            // Only the first row is read because the query sorts by date_added descending.
            if (cursor.moveToFirst() && MyAppcation.appContext.app_now_activity != null) {
                long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
                // date_added is in seconds, so the clock is divided by 1000; e.g. added at 1000 s,
                // now 1004 s gives diff 4 and opens sharing, while 15 only logs.
                long systemTime = System.currentTimeMillis()/1000;
                long diff = systemTime - dateAdded;
                if (diff < 10) {
                    String data = cursor.getString(cursor.getColumnIndex("_data"));
                    String imgpath = Uri.parse(data).toString();
                    RouterList.get().value("share").open(ActivityTask.get().getAct(), "", "", "", imgpath, 1);
                } else {
                    Log.i(TAG, String.format("First image is %sS", diff));
                }
            }
            } finally {
                // Runs even when no row matches, so the cursor is closed on every path past a
                // successful query.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
