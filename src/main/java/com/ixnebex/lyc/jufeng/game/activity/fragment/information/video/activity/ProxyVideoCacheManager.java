/*
 * Deletes the video cache folder and everything under it, depth first, and reports whether all of
 * it is gone.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.video.activity;

import android.content.Context;

import java.io.File;

/**
 * 视频缓存 (PreloadManager 下载的视频) 的清理
 */
public class ProxyVideoCacheManager {

    /**
     * 删掉全部缓存的视频; 全删掉时为 true
     */
    public static boolean clearAllCache(Context context) {
        return delete(PreloadManager.cacheDir(context));
    }

    private static boolean delete(File file) {
        boolean deleted = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleted &= delete(child);
            }
        }
        // A file counts as removed if delete succeeds or the file was already absent, so a missing
        // cache folder returns true; any child that remains makes the result false.
        return (file.delete() || !file.exists()) && deleted;
    }
}
