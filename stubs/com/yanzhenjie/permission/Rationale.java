/*
 * Stand-in for AndPermission (see AndPermission): explains a permission that was refused before.
 */
package com.yanzhenjie.permission;

import android.content.Context;

public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
