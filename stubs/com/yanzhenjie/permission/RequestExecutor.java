/*
 * Stand-in for AndPermission (see AndPermission): goes on with the request after a rationale, or drops it.
 */
package com.yanzhenjie.permission;

public interface RequestExecutor {
    void execute();

    void cancel();
}
