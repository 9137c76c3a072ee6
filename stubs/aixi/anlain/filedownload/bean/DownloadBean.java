/*
 * Stand-in for the download helper aixi.anlain.filedownload (not served): one download, its file,
 * total size and pieces.
 */
package aixi.anlain.filedownload.bean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadBean {
    private String url;
    private String fileName;
    private String mPath;
    private long mSize;
    private long mSplitSize;
    private final List<ItemsBean> items = new CopyOnWriteArrayList<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMPath() {
        return mPath;
    }

    public void setMPath(String mPath) {
        this.mPath = mPath;
    }

    public long getMSize() {
        return mSize;
    }

    public void setMSize(long mSize) {
        this.mSize = mSize;
    }

    public long getMSplitSize() {
        return mSplitSize;
    }

    public void setMSplitSize(long mSplitSize) {
        this.mSplitSize = mSplitSize;
    }

    public List<ItemsBean> getItems() {
        return items;
    }
}
