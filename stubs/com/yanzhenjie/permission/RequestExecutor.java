/*
 * Stand-in for AndPermission (see AndPermission): goes on with a request after its rationale.
 */
package com.yanzhenjie.permission;

public interface RequestExecutor {
    void execute();

    void cancel();
}
