/*
 * Downloads one URL into a preallocated local file. The file's length is split into threadCount
 * byte ranges, and each range is fetched on its own thread with an HTTP Range request. ready()
 * must run first to size the file and build the ranges. start() then starts threads only for
 * unfinished ranges. pause() makes them stop after the current block while progress stays in nows,
 * so a later start() resumes. delete() and compelete() drop the ranges so the next ready() starts
 * again from the beginning.
 */
package com.ixnebex.lyc.app.filedown;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载一个文件: 按线程数分段, 每段一个线程用 Range 取, 暂停后接着下;
 * 每写一块给 handler 发 Message (arg1 = 字节数, obj = url)
 */
public class DownloadHttpTool {

    private final int threadCount;
    private final String urlString;
    private final File file;
    private final Handler handler;
    private int fileSize;
    /**
     * Per-segment byte offsets: the start, the exclusive end and the next byte to write. A null
     * starts means the file is not segmented yet.
     */
    private long[] starts, ends, nows;
    /**
     * Volatile because segment threads read it while another thread sets it.
     */
    private volatile boolean pause;
    /**
     * One lock per segment, so calling start() twice cannot run two threads on the same range.
     */
    private final Object[] locks;

    public DownloadHttpTool(int threadCount, String urlString, String localPath, String fileName, Handler handler) {
        this.threadCount = threadCount;
        this.urlString = urlString;
        this.file = new File(localPath, fileName);
        this.handler = handler;
        this.locks = new Object[threadCount];
        for (int i = 0; i < threadCount; i++) locks[i] = new Object();
    }

    /**
     * 取文件大小, 建文件, 分段 (阻塞; 分过的段留着)
     */
    public void ready() {
        if (starts != null) return;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setConnectTimeout(5000);
            fileSize = connection.getContentLength();
            connection.disconnect();
            // With no Content-Length the size is -1 and starts stays null, so start() does
            // nothing.
            if (fileSize < 0) return;
            file.getParentFile().mkdirs();
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Sizing the file up front lets each segment seek to its own offset and write
                // there.
                out.setLength(fileSize);
            }
            starts = new long[threadCount];
            ends = new long[threadCount];
            nows = new long[threadCount];
            long block = fileSize / threadCount;
            for (int i = 0; i < threadCount; i++) {
                starts[i] = nows[i] = i * block;
                // The last segment takes the remainder. For example, fileSize 10 with 3 threads
                // gives block 3 and ranges [0,3), [3,6) and [6,10).
                ends[i] = i == threadCount - 1 ? fileSize : (i + 1) * block;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getCompeleteSize() {
        int size = 0;
        // Sums the bytes written in each segment. For the example above, nows of 3, 4 and 6 give 0
        // + 1 + 0 = 1.
        for (int i = 0; starts != null && i < threadCount; i++) size += nows[i] - starts[i];
        return size;
    }

    public void start() {
        pause = false;
        for (int i = 0; starts != null && i < threadCount; i++) {
            final int index = i;
            if (nows[i] < ends[i]) new Thread(() -> {
                synchronized (locks[index]) {
                    // Checked again inside the lock because an earlier thread may have finished
                    // this segment while this one waited.
                    if (nows[index] < ends[index]) piece(index);
                }
            }).start();
        }
    }

    private void piece(int i) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setConnectTimeout(5000);
            // The HTTP range end is inclusive, so ends[i] - 1 is sent. For segment [3,6) the
            // header is "bytes=3-5".
            connection.setRequestProperty("Range", "bytes=" + nows[i] + "-" + (ends[i] - 1));
            try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Without a 206 response the server sends the whole body, so the first nows[i]
                // bytes are skipped. When skip() makes no progress, one byte is read instead, and
                // end of stream abandons the segment.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    long left = nows[i];
                    while (left > 0) {
                        long skipped = in.skip(left);
                        if (skipped <= 0) {
                            if (in.read() < 0) return;
                            skipped = 1;
                        }
                        left -= skipped;
                    }
                }
                out.seek(nows[i]);
                byte[] buffer = new byte[8192];
                int n;
                // Each read is capped at the bytes left in the segment, so a full-body response
                // never writes past ends[i].
                while (!pause && nows[i] < ends[i] && (n = in.read(buffer, 0, (int) Math.min(buffer.length, ends[i] - nows[i]))) > 0) {
                    out.write(buffer, 0, n);
                    nows[i] += n;
                    Message msg = Message.obtain();
                    msg.arg1 = n;
                    msg.obj = urlString;
                    handler.sendMessage(msg);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        pause = true;
    }

    /**
     * 停下并删掉文件和分段, 下次从头下
     */
    public void delete() {
        pause = true;
        file.delete();
        // Clearing starts makes the next ready() fetch the size again and build new segments.
        starts = null;
    }

    /**
     * 下完: 分段不再需要
     */
    public void compelete() {
        starts = null;
    }
}
