/*
 * Watches the image tables of the media store, on external and on internal storage, for as long as
 * the service lives. A single SystemObserver receives both sets of change notifications, and its
 * callbacks are posted to the main handler.
 */
package com.ixnebex.lyc.jufeng.game.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.ixnebex.lyc.jufeng.game.observer.SystemObserver;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;

public class AppService extends Service {
    SystemObserver observer;
    @Override
    public void onCreate() {
        // The same observer instance is registered for both URIs, so the one unregister call in
        // onDestroy drops both registrations.
        observer=new SystemObserver(HandlerUtils.getMainHandler(),getContentResolver());
        //注册注意 多个uri
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,false,observer);
        getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI,false,observer);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(observer);
    }
}
