/*
 * Stand-in for the zbar camera preview (com.yanzhenjie.zbar.camera): the served one needs the native
 * zbar library and a camera, neither of which the host has. A plain view: start() "opens the
 * camera" (true), and while it is started each code that the decoder reports for a frame, handed
 * in through decoded(..) by the host, goes to the scan callback on the main thread.
 */
package com.yanzhenjie.zbar.camera;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraPreview extends FrameLayout {
    private ScanCallback callback;
    private volatile boolean started;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setScanCallback(ScanCallback callback) {
        this.callback = callback;
    }

    public boolean start() {
        started = true;
        return true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** A frame's decoded code; ignored while the preview is stopped. */
    public void decoded(String result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started && callback != null) {
                callback.onScanResult(result);
            }
        });
    }
}
