/*
 * Base class for a two-button confirmation dialog whose subclasses supply the action for each
 * button; both buttons dismiss the dialog before calling their handler, and touches outside it are
 * ignored.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

/**
 * 实名认证提示: "去认证" 调 dialogSubmit, "取消" 调 dialogCancel, 两者都关掉提示
 */
public abstract class SelectDialogActivity extends Dialog {

    public SelectDialogActivity(Activity activity) {
        super(activity, R.style.AlertDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        setCanceledOnTouchOutside(false);
        // The width passed is UiUtils.getWindowWidth() minus 60 pixels, and the height follows the
        // content.
        getWindow().setLayout(UiUtils.getWindowWidth() - 60, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.select_submit).setOnClickListener(v -> {
            // Dismissing first means the handler runs with the dialog already closing, so the
            // handler can open another screen or dialog.
            dismiss();
            dialogSubmit();
        });
        findViewById(R.id.select_cancel).setOnClickListener(v -> {
            dismiss();
            dialogCancel();
        });
    }

    public abstract void dialogSubmit();

    public abstract void dialogCancel();
}
