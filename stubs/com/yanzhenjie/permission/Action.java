/*
 * Stand-in for AndPermission (see AndPermission): the callback with the permissions asked for.
 */
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
