/*
 * Holds one download's URL, file name, save path and byte counts, and converts between this form
 * and the library's DownloadBean record. createHttp builds the transfer object from the three
 * strings. getSize then reads the live segment list from that object and caches the sum in mSize.
 * toMe fills mSize the same way from a stored DownloadBean. Two instances are equal when their
 * URLs match, so hash-based collections treat a repeated URL as the same download.
 */
package com.ixnebex.lyc.jufeng.game.funcation.download.bean;

import aixi.anlain.filedownload.bean.DownloadBean;
import aixi.anlain.filedownload.bean.ItemsBean;
import aixi.anlain.filedownload.utils.Http;

import java.util.List;

public class FileBean {

    public String url;//文件路径
    public String mFileName;//文件名
    public String mSaveFilePath;//保存路径
    /**
     * Volatile, so a progress value written on one thread is seen by readers on another; getSize
     * and setmSize refresh it.
     */
    private volatile long mSize;//进度
    public long mFileSize;//文件大小
    /**
     * Set in toMe to the bytes already downloaded when a stored record is loaded; copy carries it
     * over, and no other code here changes it.
     */
    public long size;//刚开始进入文件的已下载大小
    public Http http;
    public boolean canPase;

    /**
     * Used only by toMe, which fills every field itself.
     */
    private FileBean() {
    }

    public FileBean(String url, String mFileName, String mSaveFilePath) {
        // The pause flag defaults to true.
        this(url, mFileName, mSaveFilePath, true);
    }

    public FileBean(String url, String mFileName, String mSaveFilePath, boolean canPase) {
        this.url = url;
        this.mFileName = mFileName;
        this.mSaveFilePath = mSaveFilePath;
        this.canPase = canPase;
    }

    public void createHttp() {
        // A URL of five characters or fewer leaves http null, and getSize then reports 0.
        if (url.length() > 5) {
            http = Http
                    .url(url)
                    .outFileName(mFileName)
                    .outFilePath(mSaveFilePath)
                    .splitSize(1024 * 1024 * 30);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Compares URLs only; name, path and progress are ignored.
        return obj != null ? (obj instanceof FileBean ? ((FileBean) obj).url.equals(this.url) : false) : false;
    }

    @Override
    public int hashCode() {
        // A null URL hashes to 0, which keeps to the same URL-only rule as equals.
        return url == null ? 0 : url.hashCode();
    }

    public static FileBean toMe(DownloadBean bean) {
        FileBean fileBean = new FileBean();
        fileBean.mFileSize = bean.getMSize();
        fileBean.url = bean.getUrl();
        fileBean.mFileName = bean.getFileName();
        fileBean.mSaveFilePath = bean.getMPath();
        fileBean.canPase = true;
        fileBean.mSize = 0;
        // Each segment adds the bytes it has advanced past its start. For example, segments at
        // start 0 / now 10 and start 100 / now 150 give 10 + 50 = 60.
        for (ItemsBean item : bean.getItems()) {
            fileBean.mSize += item.getNow() - item.getStart();
        }
        fileBean.size = fileBean.mSize;
        return fileBean;
    }

    /**
     * Writes only name, path, URL, total size and the 30 MiB split size (1024*1024*30 = 31,457,280
     * bytes, the same value createHttp uses); progress and the pause flag are not carried into the
     * record.
     */
    public static DownloadBean toYou(FileBean bean) {
        DownloadBean downloadBean = new DownloadBean();
        downloadBean.setFileName(bean.mFileName);
        downloadBean.setMPath(bean.mSaveFilePath);
        downloadBean.setUrl(bean.url);
        downloadBean.setMSize(bean.mFileSize);
        downloadBean.setMSplitSize(1024 * 1024 * 30);
        return downloadBean;
    }

    public FileBean copy() {
        FileBean downLoadBean = new FileBean(this.url, this.mFileName, this.mSaveFilePath);
        downLoadBean.mSize = this.mSize;
        downLoadBean.mFileSize = this.mFileSize;
        // The Http object is shared rather than rebuilt, so both copies drive the same transfer.
        downLoadBean.http = this.http;
        downLoadBean.canPase = this.canPase;
        downLoadBean.size = this.size;
        return downLoadBean;
    }

    @Override
    public String toString() {
        return "DownLoadBean{" +
                "url='" + url + '\'' +
                ", mFileName='" + mFileName + '\'' +
                ", mSize=" + mSize +
                ", mFileSize=" + mFileSize +
                ", retry=" + (http == null ? "" : http.getRetry()) +
                ", mSaveFilePath='" + mSaveFilePath + '\'' +
                '}';
    }

    public long getmSize() {
        return mSize;
    }

    public void setmSize(long mSize) {
        this.mSize = mSize;
    }

    /**
     * Recomputes progress from the live segments, as toMe does from a stored record, and caches it
     * in mSize; it returns 0 when no Http exists or its item list is null.
     */
    public long getSize() {
        long total = 0;
        if (http != null) {
            List<ItemsBean> beans = http.getmBean().getItems();
            if (beans != null)
                for (ItemsBean item : beans) {
                    total += item.getNow() - item.getStart();
                }
        }
        mSize = total;
        return total;
    }
}
