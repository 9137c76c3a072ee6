/*
 * An abstract bottom action sheet for a dynamic post. The isfollow value given at construction
 * decides which options are visible. Each option tap calls the matching abstract hook and then
 * closes the sheet, so subclasses supply the five actions and the sheet only routes clicks.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.R;

public abstract class DynamicDetailsDialog extends Dialog implements View.OnClickListener {
    private LinearLayout not_parise;
    private LinearLayout hide_dongtai;
    private LinearLayout shield;
    private LinearLayout compaint;
    private LinearLayout delete;
    private TextView cancel;
    /**
     * Read once in onCreate: 0 leaves delete as the only action, 1 hides only not_parise, and any
     * other value keeps the layout's own visibility.
     */
    private int isfollow = -1;
    private Activity activity;

    public DynamicDetailsDialog(Activity activity, int isfollow) {
        super(activity, R.style.ActionSheetDialogStyle);
        this.activity = activity;
        this.isfollow = isfollow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_details_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        not_parise = (LinearLayout) findViewById(R.id.not_parise);
        hide_dongtai = (LinearLayout) findViewById(R.id.hide_dongtai);
        shield = (LinearLayout) findViewById(R.id.shield);
        compaint = (LinearLayout) findViewById(R.id.compaint);
        cancel = (TextView) findViewById(R.id.cancel);
        delete = (LinearLayout) findViewById(R.id.delete);
        if (isfollow == 0) {
            delete.setVisibility(View.VISIBLE);
            not_parise.setVisibility(View.GONE);
            hide_dongtai.setVisibility(View.GONE);
            shield.setVisibility(View.GONE);
            compaint.setVisibility(View.GONE);
        } else if (isfollow == 1) {
            not_parise.setVisibility(View.GONE);
        }

        // Touching outside closes the sheet; the cancel view and cancel_line also only close it.
        setCanceledOnTouchOutside(true);
        not_parise.setOnClickListener(this);
        hide_dongtai.setOnClickListener(this);
        shield.setOnClickListener(this);
        compaint.setOnClickListener(this);
        cancel.setOnClickListener(this);
        delete.setOnClickListener(this);
        findViewById(R.id.cancel_line).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each action hook runs before cancel, so the subclass acts while the sheet is still
        // showing.
        switch (v.getId()) {
            case R.id.not_parise://不喜欢他的动态
                notPraise();
                cancel();
                break;
            case R.id.hide_dongtai://不让他看我的动态
                hide();
                cancel();
                break;
            case R.id.shield://屏蔽他的动态
                shield();
                cancel();
                break;
            case R.id.compaint://举报他
                compaint();
                cancel();
                break;
            case R.id.delete:
                delete();
                cancel();
                break;
            case R.id.cancel:
            case R.id.cancel_line:
                cancel();
                break;
        }
    }

    public abstract void notPraise();

    /**
     * Redeclares Dialog.hide() as abstract, so every call of hide() on this dialog, from here or
     * elsewhere, runs the subclass's action instead of Dialog's own window hiding.
     */
    @Override
    public abstract void hide();

    public abstract void shield();

    public abstract void compaint();



    public abstract void delete();
}
