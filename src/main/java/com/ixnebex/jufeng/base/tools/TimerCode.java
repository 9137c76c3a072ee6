/*
 * Times from construction. end(ms) returns the elapsed milliseconds and logs them only when they
 * exceed ms, for example 120 against 100.
 */
package com.ixnebex.jufeng.base.tools;

/**
 * 计时: 超过给定毫秒数时记录耗时
 */
public class TimerCode {
    private final long start = System.currentTimeMillis();

    public long end(int ms) {
        long used = System.currentTimeMillis() - start;
        if (used > ms) {
            Debugger.i("TimerCode: " + used + "ms");
        }
        return used;
    }
}
