/*
 * Callback that receives a state change as one int code.
 */
package com.ixnebex.lyc.jufeng.game.funcation.task;

public interface TaskState {
    public void state(int type);
}
