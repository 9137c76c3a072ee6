/*
 * Stand-in for AndPermission (see AndPermission): a granted or denied callback.
 */
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
