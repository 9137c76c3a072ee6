/*
 * Stand-in for AndPermission 2.x (com.yanzhenjie.permission, not served): a small working
 * replacement. start() calls onGranted at once when every permission is held; otherwise it shows the
 * rationale (if one was refused before) and asks Android through a headless fragment, then calls
 * onGranted or onDenied (with the refused ones) on the main thread.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private Action<List<String>> granted;
    private Action<List<String>> denied;
    private Rationale<List<String>> rationale;

    private AndPermission(Activity activity) {
        this.activity = activity;
    }

    public static AndPermission with(Activity activity) {
        return new AndPermission(activity);
    }

    public AndPermission runtime() {
        return this;
    }

    public AndPermission permission(String[]... groups) {
        for (String[] group : groups) {
            permissions.addAll(Arrays.asList(group));
        }
        return this;
    }

    public AndPermission onGranted(Action<List<String>> action) {
        granted = action;
        return this;
    }

    public AndPermission onDenied(Action<List<String>> action) {
        denied = action;
        return this;
    }

    public AndPermission rationale(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    public void start() {
        List<String> missing = missing();
        if (missing.isEmpty()) {
            deliver();
            return;
        }
        boolean refusedBefore = false;
        for (String permission : missing) {
            refusedBefore |= Build.VERSION.SDK_INT >= 23 && activity.shouldShowRequestPermissionRationale(permission);
        }
        if (refusedBefore && rationale != null) {
            rationale.showRationale(activity, missing, new RequestExecutor() {
                @Override
                public void execute() {
                    request(missing);
                }

                @Override
                public void cancel() {
                    deliver();
                }
            });
        } else {
            request(missing);
        }
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private void request(List<String> missing) {
        if (Build.VERSION.SDK_INT < 23) {
            deliver();
            return;
        }
        Asker asker = new Asker();
        asker.owner = this;
        activity.getFragmentManager().beginTransaction().add(asker, "AndPermission").commitAllowingStateLoss();
        activity.getFragmentManager().executePendingTransactions();
        asker.requestPermissions(missing.toArray(new String[0]), 1);
    }

    private void deliver() {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<String> missing = missing();
            if (missing.isEmpty()) {
                if (granted != null) {
                    granted.onAction(permissions);
                }
            } else if (denied != null) {
                denied.onAction(missing);
            }
        });
    }

    /** Asks Android and hands the answer back. */
    public static class Asker extends Fragment {
        AndPermission owner;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (owner != null) {
                owner.deliver();
            }
        }
    }
}
