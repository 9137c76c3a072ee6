/*
 * Stand-in for AndPermission (see AndPermission): shown before Android is asked, when set; the
 * executor goes on with the request or cancels it (then onDenied).
 */
package com.yanzhenjie.permission;

import android.content.Context;

public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
