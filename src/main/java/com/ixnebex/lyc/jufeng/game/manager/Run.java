/*
 * Runnable base whose run just calls exe, carrying a uid used as its identity and an int runType.
 * Two Runs are equal when their uids match, whatever work they do. hashCode folds the 64-bit uid
 * into an int the way Long.hashCode does. The setters return this, so they can be chained onto an
 * anonymous subclass.
 */
package com.ixnebex.lyc.jufeng.game.manager;

import com.ixnebex.lyc.jufeng.game.utils.Log;

public abstract class Run implements Runnable {

    private final static String TAG = "Run";

    @Override
    public void run() {
        exe();
    }

    public Run setUid(long uid) {
        this.uid = uid;
        return this;
    }

    public Run setType(int t){
        this.runType=t;
        return this;
    }

    /**
     * Defaults to 0, so all Runs created without setUid are equal to each other.
     */
    public long uid = 0;
    public int runType=1;

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Run) ? (((Run) obj).uid == this.uid) : false;
    }

    @Override
    public int hashCode() {
        // For example, uid 0x100000002 gives 0x100000002 ^ 1 = 0x100000003, which casts to the int
        // 3.
        return (int) (uid ^ (uid >>> 32));
    }

    public abstract void exe();

    private void printThread(boolean s) {
        Thread thread = Thread.currentThread();
        StringBuffer info = new StringBuffer();
        info.append(
                "activeCount:" + Thread.activeCount() +
                        "\n" +
                        "interrupted:" + thread.interrupted() +
                        "\n" +
                        "Name:" + thread.getName() +
                        "\n" +
                        "Id:" + thread.getId() +
                        "\n" +
                        "Priority:" + thread.getPriority() +
                        "\n" +
                        "State:" + thread.getState() +
                        "\n" +
                        "isAlive:" + thread.isAlive() +
                        "\n" +
                        "isDaemon:" + thread.isDaemon() +
                        "\n" +
                        "isInterrupted:" + thread.isInterrupted() +
                        "\n" +
                        (s ? "startTime:" : "stopTime:") + System.currentTimeMillis() +
                        "\n" +
                        "toString:" + thread.toString() +
                        "\n");
        Log.i(TAG + "_ThreadInformation:", info.toString());
    }
}
