/*
 * Stand-in for the zbar camera library's scan result callback (see CameraPreview).
 */
package com.yanzhenjie.zbar.camera;

public interface ScanCallback {
    void onScanResult(String result);
}
