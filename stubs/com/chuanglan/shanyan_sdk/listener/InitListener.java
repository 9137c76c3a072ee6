/*
 * Stand-in for the one-key login SDK (see OneKeyLoginManager): the answer to init.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
