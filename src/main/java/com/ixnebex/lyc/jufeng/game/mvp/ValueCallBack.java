/*
 * Reports an asynchronous result: a value on success or a message on failure.
 */
package com.ixnebex.lyc.jufeng.game.mvp;

public interface ValueCallBack<T> {
    void onSuccess(T t);
    void onFail(String msg);
}
