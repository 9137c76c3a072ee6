/*
 * Runnable whose run() does nothing; ThreadManager.exe accepts this type.
 */
package com.ixnebex.jufeng.base.manager;

public class Run implements Runnable {
    @Override
    public void run() {
    }
}
