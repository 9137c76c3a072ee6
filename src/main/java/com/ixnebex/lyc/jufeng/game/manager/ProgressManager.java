/*
 * Shows a non-cancelable, undimmed progress dialog built from a layout inflated once in the
 * constructor, and hides it on request. show and close both hop onto the activity's UI thread, so
 * either can be called from any thread. show dismisses any earlier dialog and detaches the shared
 * view from its old parent before wrapping it in a new dialog.
 */
package com.ixnebex.lyc.jufeng.game.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ixnebex.lyc.jufeng.game.R;

public class ProgressManager {

    private AlertDialog.Builder builder;
    private View view;
    private Resources resources;
    private AlertDialog alertDialog;
    private Activity context;

    public ProgressManager(Activity c) {
        builder = new AlertDialog.Builder(c, R.style.AlertDialog);
        resources = c.getResources();
        view = View.inflate(c, R.layout.toast_progress, null);
        builder.setView(view);
        context = c;
    }

    public void show() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                alertDialog = builder.create();
                // Every dialog the builder creates reuses the same view, and a view can have only
                // one parent, so it is removed from the previous dialog first.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                alertDialog.getWindow().setDimAmount(0);
                // Back presses and outside taps cannot close it, so it stays up until close or the
                // next show.
                alertDialog.setCancelable(false);
                alertDialog.show();
                tran(view);
            }
        });

    }

    public void close() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    private static void tran(View v) {
        ViewParent p = v.getParent();
        if (p != null && p instanceof View) {
            ((View) p).setBackgroundColor(0x00000000);
            tran((View) p);
        }
    }

}
