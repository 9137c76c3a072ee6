/*
 * A base handler whose every method does nothing or returns null. Registrants override only the
 * calls they support, and calls to the rest have no effect.
 */
package com.ixnebex.jufeng.routing;

import com.ixnebex.jufeng.routing.expand.RunableED;

public abstract class RouterOpen {

    public void open(Object... objects) {

    }


    public <T> T callRun(RunableED runnable, Object... objects) {
        return null;
    }

    public <T> T callBack(Class<T> type, Object... objects) {
        return null;
    }

    public void runBack(Runnable runnable, Object... objects) {

    }
}
