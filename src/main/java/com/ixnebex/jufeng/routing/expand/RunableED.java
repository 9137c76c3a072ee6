/*
 * Runnable with public object, byte array and string fields; run does nothing.
 */
package com.ixnebex.jufeng.routing.expand;

public class RunableED implements Runnable {
    public Object object;
    public byte[] bytes;
    public String data;

    @Override
    public void run() {

    }
}
