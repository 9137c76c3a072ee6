/*
 * Stand-in for the download helper aixi.anlain.filedownload (not served): downloads one URL into
 * outFilePath/outFileName. The file is cut into pieces of splitSize bytes that are fetched one
 * after another with HTTP ranges into outFileName.part, so that a stopped download goes on where
 * it was; when all are in, the part file becomes the file.
 */
package aixi.anlain.filedownload.utils;

import aixi.anlain.filedownload.DownloadListenerDefault;
import aixi.anlain.filedownload.bean.DownloadBean;
import aixi.anlain.filedownload.bean.ItemsBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class Http {
    private final DownloadBean mBean = new DownloadBean();
    private DownloadListenerDefault listener = new DownloadListenerDefault();
    private volatile boolean stop;
    private int retry;

    private Http(String url) {
        mBean.setUrl(url);
    }

    public static Http url(String url) {
        return new Http(url);
    }

    public Http outFileName(String name) {
        mBean.setFileName(name);
        return this;
    }

    public Http outFilePath(String path) {
        mBean.setMPath(path);
        return this;
    }

    public Http splitSize(long size) {
        mBean.setMSplitSize(size);
        return this;
    }

    public void setDownloadListener(DownloadListenerDefault listener) {
        this.listener = listener;
    }

    public DownloadBean getmBean() {
        return mBean;
    }

    /** Bytes written so far. */
    public long mBSize() {
        long size = 0;
        for (ItemsBean item : mBean.getItems()) {
            size += item.getNow() - item.getStart();
        }
        return size;
    }

    public int getRetry() {
        return retry;
    }

    /** Makes file() (running, or the next one) return after its current block; file() again goes on. */
    public void stop() {
        stop = true;
    }

    /** Downloads (blocking) what is still missing; tells the listener how it ended, unless stopped. */
    public void file() {
        File part = new File(mBean.getMPath(), mBean.getFileName() + ".part");
        try {
            part.getParentFile().mkdirs();
            if (mBean.getItems().isEmpty()) {
                HttpURLConnection connection = open(-1, -1);
                long size = connection.getContentLengthLong();
                connection.disconnect();
                if (size <= 0) {
                    throw new IOException("no size: " + mBean.getUrl());
                }
                mBean.setMSize(size);
                long split = mBean.getMSplitSize() > 0 ? mBean.getMSplitSize() : size;
                for (long start = 0; start < size; start += split) {
                    mBean.getItems().add(new ItemsBean(start, Math.min(size, start + split)));
                }
                new RandomAccessFile(part, "rw").close();
            }
            if (stopped()) {
                return;
            }
            listener.start(mBean);
            try (RandomAccessFile out = new RandomAccessFile(part, "rw")) {
                for (ItemsBean item : mBean.getItems()) {
                    if (!stop && item.getNow() < item.getEnd()) {
                        piece(item, out);
                    }
                }
            }
            if (stopped()) {
                return;
            }
            listener.merage(mBean);
            File file = new File(mBean.getMPath(), mBean.getFileName());
            file.delete();
            if (!part.renameTo(file)) {
                throw new IOException("rename " + part);
            }
            listener.success(mBean);
        } catch (IOException e) {
            retry++;
            listener.error(mBean);
        }
    }

    private boolean stopped() {
        boolean stopped = stop;
        stop = false;
        return stopped;
    }

    private void piece(ItemsBean item, RandomAccessFile out) throws IOException {
        HttpURLConnection connection = open(item.getNow(), item.getEnd() - 1);
        try (InputStream in = connection.getInputStream()) {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                // the server sends the whole file: skip what is already here
                long skip = item.getNow();
                while (skip > 0) {
                    long n = in.skip(skip);
                    if (n <= 0) {
                        throw new IOException("short answer: " + mBean.getUrl());
                    }
                    skip -= n;
                }
            }
            byte[] buffer = new byte[8192];
            out.seek(item.getNow());
            while (!stop && item.getNow() < item.getEnd()) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, item.getEnd() - item.getNow()));
                if (n < 0) {
                    throw new IOException("short answer: " + mBean.getUrl());
                }
                out.write(buffer, 0, n);
                item.setNow(item.getNow() + n);
            }
        } finally {
            connection.disconnect();
        }
    }

    private HttpURLConnection open(long from, long to) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mBean.getUrl()).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (from >= 0) {
            connection.setRequestProperty("Range", "bytes=" + from + "-" + to);
        }
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            connection.disconnect();
            throw new IOException(code + ": " + mBean.getUrl());
        }
        return connection;
    }
}
