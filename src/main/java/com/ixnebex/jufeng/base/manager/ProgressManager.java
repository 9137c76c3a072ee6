/*
 * Shows a non-cancelable, undimmed dialog around an inflated progress layout and dismisses it on
 * the UI thread. The single view is reused across shows, so show() detaches it from the previous
 * dialog's window before building a new one. close() only posts the dismiss to the Activity's UI
 * thread, so it may be called from any thread, while show() must itself run on the UI thread.
 */
package com.ixnebex.jufeng.base.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ixnebex.jufeng.base.R;

public class ProgressManager {

    private AlertDialog.Builder builder;
    private View view;
    private Resources resources;
    private AlertDialog alertDialog;
    private Activity context;

    public ProgressManager(Activity context) {
        this.builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        resources = context.getResources();
        view = View.inflate(context, R.layout.toast_progress, null);
        builder.setView(view);
        this.context = context;
    }

    public void show() {
        // Dismisses the earlier dialog so repeated show() calls do not stack windows.
        if (alertDialog != null) alertDialog.dismiss();
        alertDialog = builder.create();
        // A view still attached to the old dialog cannot be added to a new window, so it is
        // removed from its parent first.
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        alertDialog.getWindow().setDimAmount(0f);
        alertDialog.setCancelable(false);
        alertDialog.show();
        tran(view);
    }

    public void close() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (alertDialog != null) alertDialog.dismiss();
            }
        });
    }

    /**
     * Walks up every ancestor, clearing each background to transparent so only the layout's own
     * drawing is visible.
     */
    private static void tran(View v) {
        ViewParent parent = v.getParent();
        if (parent != null && parent instanceof View) {
            ((View) parent).setBackgroundColor(0);
            tran((View) parent);
        }
    }
}
