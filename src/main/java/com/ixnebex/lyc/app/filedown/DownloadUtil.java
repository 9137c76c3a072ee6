/*
 * Runs one file download through a DownloadHttpTool and adds up the byte counts it reports into
 * progress and end events for an OnDownloadListener. start() prepares the tool on a background
 * thread, then reads the file size and the bytes already done on the main thread before starting
 * the transfer. The tool sends messages to mHandler, whose arg1 is a chunk size and whose obj is a
 * URL. The handler adds each chunk to downloadedSize and marks the download complete once that
 * reaches fileSize. The constructor, start(), pause(), delete() and reset() all act on the same
 * tool instance.
 */
package com.ixnebex.lyc.app.filedown;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

public class DownloadUtil {

    private int downloadedSize = 0;
    private int fileSize;
    private String urlString;
    private String filename;
    private boolean DownEnd = false;


    /**
     * 初始化
     *
     * @param threadCount 下载线程数
     */
    public DownloadUtil(int threadCount, String filePath, String filename, String urlString) {

        this.urlString = urlString;
        this.filename = filename;
        // mHandler is a field initializer, so it is already built when it is passed to the tool
        // here.
        mDownloadHttpTool = new DownloadHttpTool(threadCount, urlString, filePath, filename, mHandler);

    }

    public String GetFilename() {
        return filename;
    }

    public boolean isDownEnd() {
        return DownEnd;
    }

    public void start() {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... arg0) {

                // Runs off the main thread. fileSize and downloadedSize are read only after it
                // returns, in onPostExecute.
                mDownloadHttpTool.ready();
                return null;
            }


            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                fileSize = mDownloadHttpTool.getFileSize();
                // Seeds the running total with the size already done, so a resumed download's
                // progress starts from there rather than zero.
                downloadedSize = mDownloadHttpTool.getCompeleteSize();
                mDownloadHttpTool.start();
            }
        }.execute();

    }

    public void pause() {
        mDownloadHttpTool.pause();
        DownEnd = false;
    }

    public void delete() {
        mDownloadHttpTool.delete();
    }

    public void reset() {
        // Deletes through the tool, then runs the full ready-and-start sequence again on the same
        // tool.
        mDownloadHttpTool.delete();
        start();
    }


    public interface OnDownloadListener {
        void downloadProgress(int size);

        void downloadEnd(String file);

        void downloadEndEveryOne(String file);
    }

    private OnDownloadListener onDownloadListener;

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    private DownloadHttpTool mDownloadHttpTool;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int size = msg.arg1;

            // Messages whose obj is not this download's URL are ignored.
            if (msg.obj.equals(urlString)) {
                synchronized (this) {
                    downloadedSize = downloadedSize + size;
                }
                if (onDownloadListener != null)
                    onDownloadListener.downloadProgress(downloadedSize);

                // For example, with fileSize 1000 and downloadedSize 900, a message with arg1 100
                // makes the total 1000, so the download completes.
                if (downloadedSize >= fileSize) {

                    // download end

                    mDownloadHttpTool.compelete();
                    if (onDownloadListener != null) {
                        // DownEnd is set right after this, so downloadEnd fires once; pause() clears
                        // it, so a resumed download still reports its end. downloadEndEveryOne fires
                        // on every message once the size is reached.
                        if (!DownEnd)
                            onDownloadListener.downloadEnd(filename);
                        DownEnd = true;
                        onDownloadListener.downloadEndEveryOne(filename);
                    }
                }
            }
        }
    };
}
