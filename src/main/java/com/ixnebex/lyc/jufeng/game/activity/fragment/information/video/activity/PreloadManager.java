/*
 * Downloads videos ahead of playback into one cache folder and hands back the local file once its
 * download has finished. Tasks are kept per URL in insertion order and run on a two-thread pool.
 * pausePreload and resumePreload control them around page scrolls, and a task added while paused
 * is only recorded until a later resume picks it. A file gets its final name only after a full,
 * uncancelled download, so getPlayUrl sees only complete files. Task bookkeeping methods are
 * synchronized on the manager.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.video.activity;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 视频预加载: 每页的视频在后台下载到缓存目录, 下载完的视频从本地文件播放 (getPlayUrl);
 * 滑动时暂停, 停下后只预加载滑动方向上的后两页
 */
public class PreloadManager {
    /** 停下后往滑动方向预加载的页数 */
    private static final int PRELOAD_PAGES = 2;
    /**
     * A process-wide single instance, built from the application context.
     */
    private static PreloadManager sPreloadManager;

    private final File mCacheDir;
    /**
     * At most two downloads run at once; further submissions wait in the pool's queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    /**
     * Keyed by URL so the same video is queued once; each task keeps its page position for the
     * pause and resume rules.
     */
    private final Map<String, PreloadTask> mTasks = new LinkedHashMap<>();
    /**
     * While true, newly added tasks are stored but not started.
     */
    private boolean mPaused;

    private PreloadManager(Context context) {
        mCacheDir = cacheDir(context);
    }

    public static synchronized PreloadManager getInstance(Context context) {
        if (sPreloadManager == null) {
            sPreloadManager = new PreloadManager(context.getApplicationContext());
        }
        return sPreloadManager;
    }

    /** 视频缓存的目录 (ProxyVideoCacheManager 清理的也是它) */
    static File cacheDir(Context context) {
        // Uses the external cache when it is available and the internal cache otherwise;
        // ProxyVideoCacheManager deletes the same folder.
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(root, "video-cache");
    }

    public synchronized void addPreloadTask(String url, int position) {
        // Empty URLs and URLs already tracked are ignored, even when the existing task has a
        // different position.
        if (TextUtils.isEmpty(url) || mTasks.containsKey(url)) {
            return;
        }
        PreloadTask task = new PreloadTask(url, position);
        mTasks.put(url, task);
        if (!mPaused) {
            task.start();
        }
    }

    public synchronized void removePreloadTask(String url) {
        PreloadTask task = mTasks.remove(url);
        if (task != null) {
            // Cancelling interrupts a running download; run's finally block deletes its part file.
            task.cancel();
        }
    }

    public synchronized void removeAllPreloadTask() {
        for (PreloadTask task : mTasks.values()) {
            task.cancel();
        }
        mTasks.clear();
    }

    /**
     * 滑动开始: 除当前页外的下载都停下
     */
    public synchronized void pausePreload(int position, boolean isReverseScroll) {
        // Only the task at the current position keeps going, so the visible video keeps filling
        // the cache; every other task is cancelled.
        mPaused = true;
        for (PreloadTask task : mTasks.values()) {
            if (task.position != position) {
                task.cancel();
            }
        }
    }

    /**
     * 滑动停下: 预加载滑动方向上的后几页 (倒着滑时为前几页)
     */
    public synchronized void resumePreload(int position, boolean isReverseScroll) {
        mPaused = false;
        for (PreloadTask task : mTasks.values()) {
            // ahead counts pages in the scroll direction: at position 5 going forward, tasks at 6
            // and 7 start (ahead 1 and 2) while 4, 5 and 8 don't; in reverse, tasks at 4 and 3
            // start.
            int ahead = isReverseScroll ? position - task.position : task.position - position;
            if (ahead > 0 && ahead <= PRELOAD_PAGES) {
                task.start();
            }
        }
    }

    /**
     * 已下载完的视频给本地文件, 否则给原地址
     */
    public String getPlayUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        File file = cacheFile(url);
        // Only an existing regular file counts as cached; a part file has a different name and is
        // never returned.
        return file.isFile() ? file.getAbsolutePath() : url;
    }

    private File cacheFile(String url) {
        try {
            // The cache file name is the MD5 of the URL as 32 lowercase hex digits; %032x
            // zero-pads it so leading zero bytes still give a fixed length.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(mCacheDir, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            // If hashing fails, the name falls back to the URL's hashCode, which can be negative.
            return new File(mCacheDir, String.valueOf(url.hashCode()));
        }
    }

    private class PreloadTask implements Runnable {
        final String url;
        final int position;
        private Future<?> mFuture;
        /**
         * Volatile because the worker thread reads these flags while start and cancel write them
         * from other threads.
         */
        private volatile boolean mCancelled;
        /**
         * cancel makes the Future report done while its thread may still be reading, so a restart
         * can overlap an old run; bumping the generation on each start makes that old run stop at
         * its next buffer without renaming its file.
         */
        private volatile int mGeneration;

        PreloadTask(String url, int position) {
            this.url = url;
            this.position = position;
        }

        void start() {
            // Skips starting while a submission is still pending or running, and when the file is
            // already cached.
            if ((mFuture == null || mFuture.isDone()) && !cacheFile(url).isFile()) {
                mCancelled = false;
                mGeneration++;
                mFuture = mExecutor.submit(this);
            }
        }

        void cancel() {
            mCancelled = true;
            if (mFuture != null) {
                // cancel(true) interrupts the worker, but a blocking socket read need not respond
                // to an interrupt, so run also checks mCancelled between buffers.
                mFuture.cancel(true);
            }
        }

        @Override
        public void run() {
            // The generation is captured at the start so this run can tell whether start was
            // called again after it began.
            final int generation = mGeneration;
            File file = cacheFile(url);
            // The thread id in the part name stops an overlapping old run and a new run of the
            // same URL from writing the same temporary file.
            File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
            HttpURLConnection connection = null;
            try {
                mCacheDir.mkdirs();
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // Any status other than 200 ends the task with no file, and the task can be
                // started again later.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return;
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        if (mCancelled || generation != mGeneration) {
                            return;
                        }
                        out.write(buffer, 0, n);
                    }
                }
                // The file is renamed only when this run is still current and not cancelled, so
                // the final name only ever holds a complete download.
                if (!mCancelled && generation == mGeneration) {
                    part.renameTo(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                // Always removes the part file; after a successful rename the part file no longer
                // exists, so this call does nothing.
                part.delete();
            }
        }
    }
}
