/*
 * Stand-in for AndPermission (see AndPermission): one runtime request. start() calls back at once
 * when every permission is held; otherwise (after the rationale, if set) PermissionActivity asks
 * Android and the answer decides between onGranted and onDenied. Callbacks run on the main thread.
 */
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest implements RequestExecutor {
    private final Context context;
    private final String[] permissions;
    private Action<List<String>> granted;
    private Action<List<String>> denied;
    private Rationale<List<String>> rationale;

    PermissionRequest(Context context, String[] permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public PermissionRequest onGranted(Action<List<String>> action) {
        granted = action;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> action) {
        denied = action;
        return this;
    }

    public PermissionRequest rationale(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    public void start() {
        if (AndPermission.hasPermissions(context, permissions)) {
            finish();
        } else if (rationale != null) {
            rationale.showRationale(context, new ArrayList<>(Arrays.asList(permissions)), this);
        } else {
            execute();
        }
    }

    @Override
    public void execute() {
        PermissionActivity.request(context, permissions, this::finish);
    }

    @Override
    public void cancel() {
        deliver(denied);
    }

    /** After Android answered: every permission held calls onGranted, else onDenied. */
    private void finish() {
        deliver(AndPermission.hasPermissions(context, permissions) ? granted : denied);
    }

    private void deliver(Action<List<String>> action) {
        if (action != null) {
            List<String> list = new ArrayList<>(Arrays.asList(permissions));
            new Handler(Looper.getMainLooper()).post(() -> action.onAction(list));
        }
    }
}
