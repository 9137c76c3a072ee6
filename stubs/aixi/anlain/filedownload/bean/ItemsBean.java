/*
 * Stand-in for the download helper aixi.anlain.filedownload (not served): one piece of a download,
 * bytes start (inclusive) to end (exclusive), written up to now.
 */
package aixi.anlain.filedownload.bean;

public class ItemsBean {
    private final long start;
    private final long end;
    private volatile long now;

    public ItemsBean(long start, long end) {
        this.start = start;
        this.end = end;
        this.now = start;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getNow() {
        return now;
    }

    public void setNow(long now) {
        this.now = now;
    }
}
