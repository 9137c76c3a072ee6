/*
 * Builds a configurable dialog from one inflated layout with an optional title, content text,
 * image, progress bar and up to three buttons, using fluent setters that each return the manager.
 * Setters change the layout's views directly, so they take effect whether called before or after
 * show(). show() and close() post their work to the main thread through ThreadManager. isShow
 * tracks visibility: it is set true right after a show is posted and reset by the dismiss
 * listener. clear() empties and hides the texts and buttons and hides the image, so one instance
 * can be refilled for another message.
 */
package com.ixnebex.jufeng.base.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnebex.jufeng.base.R;

public class ToastManager {
    private AlertDialog.Builder builder;
    private View view;
    private Resources resources;
    /**
     * Recreated on every show; null until the first posted show has run.
     */
    private AlertDialog alertDialog;
    /**
     * 标题居左
     */
    public static final int TITLE_TYPE_VIEW_LEFT = 0x0001;
    /**
     * 标题居中
     */
    public static final int TITLE_TYPE_VIEW_CENTER = 0x0002;
    /**
     * 标题居右
     */
    public static final int TITLE_TYPE_VIEW_RIGHT = 0x0003;

    /**
     * 积极态
     */
    public static final int BTN_TYPE_ACTIVELY = 0x0004;
    /**
     * 消极
     */
    public static final int BTN_TYPE_NEGATIVE = 0x0005;
    /**
     * 普通
     */
    public static final int BTN_TYPE_NORMAL = 0x0006;

    /**
     * 内容居左
     */
    public static final int CONTENT_TYPE_VIEW_LEFT = 0x0007;
    /**
     * 内容居中
     */
    public static final int CONTENT_TYPE_VIEW_CENTER = 0x0008;
    /**
     * 内容居右
     */
    public static final int CONTENT_TYPE_VIEW_RIGHT = 0x0009;

    /**
     * Read only when show() builds the dialog, so setCancelable must come before show() to have
     * effect.
     */
    private boolean mCanceable;
    /**
     * Written on the caller thread in show() and on the main thread in the dismiss listener.
     */
    private boolean isShow;


    public ToastManager(Context context) {
        this.builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        resources = context.getResources();
        view = View.inflate(context, R.layout.toast_window, null);
        builder.setView(view);
    }

    /**
     * An unknown type still shows the text but leaves the previous gravity unchanged.
     */
    public ToastManager setTitle(int type, String title) {
        TextView viewById = (TextView) view.findViewById(R.id.tost_title);
        viewById.setVisibility(View.VISIBLE);
        viewById.setText(title);
        switch (type) {
            case TITLE_TYPE_VIEW_LEFT:
                viewById.setGravity(Gravity.LEFT);
                break;
            case TITLE_TYPE_VIEW_CENTER:
                viewById.setGravity(Gravity.CENTER);
                break;
            case TITLE_TYPE_VIEW_RIGHT:
                viewById.setGravity(Gravity.RIGHT);
                break;
        }
        return this;
    }

    /**
     * Besides placing the text, this always forces it to black.
     */
    public ToastManager setContext(int type, String info) {
        TextView viewById = (TextView) view.findViewById(R.id.tost_context);
        viewById.setVisibility(View.VISIBLE);
        viewById.setText(info);
        viewById.setTextColor(Color.BLACK);
        switch (type) {
            case CONTENT_TYPE_VIEW_LEFT:
                viewById.setGravity(Gravity.LEFT);
                break;
            case CONTENT_TYPE_VIEW_CENTER:
                viewById.setGravity(Gravity.CENTER);
                break;
            case CONTENT_TYPE_VIEW_RIGHT:
                viewById.setGravity(Gravity.RIGHT);
                break;
        }
        return this;
    }

    /**
     * Defaults the content to centered.
     */
    public ToastManager setContext(String info) {
        return setContext(CONTENT_TYPE_VIEW_CENTER, info);
    }

    public ToastManager setImage(Drawable drawable) {
        ImageView tost = (ImageView) view.findViewById(R.id.toast_image);
        tost.setVisibility(View.VISIBLE);
        tost.setImageDrawable(drawable);
        return this;
    }

    /**
     * Reveals the progress section; call it before setPre, whose scaling depends on this max.
     */
    public ToastManager setPreMax(int max) {
        view.findViewById(R.id.toast_pro_cont).setVisibility(View.VISIBLE);
        ProgressBar toast_pro_pro = (ProgressBar) view.findViewById(R.id.toast_pro_pro);
        toast_pro_pro.setMax(max);
        return this;
    }

    /**
     * progress is a fraction of max: with max 200 and progress 0.256 the bar gets (int) 51.2 = 51
     * and the label reads "25.60%", formatted in the default locale.
     */
    public ToastManager setPre(float progress) {
        ProgressBar toast_pro_pro = (ProgressBar) view.findViewById(R.id.toast_pro_pro);
        int max = toast_pro_pro.getMax();
        toast_pro_pro.setProgress((int) (max * progress));
        TextView toast_pro_text = (TextView) view.findViewById(R.id.toast_pro_text);
        toast_pro_text.setText(String.format("%.2f", progress * 100) + "%");

        return this;
    }

    /**
     * Removes the listener, text and background and hides the view, undoing what setBtn or the
     * text setters did.
     */
    private void cleanText(int id) {
        TextView viewById = (TextView) view.findViewById(id);
        viewById.setOnClickListener(null);
        viewById.setText("");
        viewById.setBackgroundResource(android.R.color.transparent);
        viewById.setVisibility(View.GONE);
    }

    /**
     * setTextSize(float) uses sp units, so buttons get 10 sp text. NEGATIVE and ACTIVELY set both
     * color and background; NORMAL sets only the color and keeps the current background; any other
     * type leaves the button visible and clickable but unstyled.
     */
    private void setBtn(String title, int type, View.OnClickListener listen, int id) {
        TextView viewById = (TextView) view.findViewById(id);
        viewById.setVisibility(View.VISIBLE);
        viewById.setOnClickListener(listen);
        viewById.setText(title);
        viewById.setTextSize(10f);
        if (type == BTN_TYPE_NEGATIVE) {
            if (Build.VERSION.SDK_INT >= 23) {
                viewById.setTextColor(ContextCompat.getColor(view.getContext(), R.color.theme_color_gray));
            } else {
                viewById.setTextColor(ContextCompat.getColor(view.getContext(), R.color.theme_color_gray));
            }
            viewById.setBackgroundResource(R.drawable.negative_bg);
        } else if (type == BTN_TYPE_ACTIVELY) {
            if (Build.VERSION.SDK_INT >= 23) {
                viewById.setTextColor(ContextCompat.getColor(view.getContext(), R.color.theme_color_one));
            } else {
                viewById.setTextColor(ContextCompat.getColor(view.getContext(), R.color.theme_color_one));
            }
            viewById.setBackgroundResource(R.drawable.actively_bg);
        } else if (type == BTN_TYPE_NORMAL) {
            if (Build.VERSION.SDK_INT >= 23) {
                // Resources.getColor with a theme argument exists only from API 23, hence the
                // version branch.
                viewById.setTextColor(resources.getColor(R.color.theme_color_one, null));
            } else {
                viewById.setTextColor(resources.getColor(R.color.theme_color_one));
            }
        }
    }

    public boolean isShow() {
        return isShow;
    }

    public ToastManager setBtnLeft(String title, int type, View.OnClickListener listen) {
        setBtn(title, type, listen, R.id.toast_left);
        return this;
    }


    /**
     * Two-argument button setters default to the negative style.
     */
    public ToastManager setBtnLeft(String title, View.OnClickListener listen) {
        return setBtnLeft(title, BTN_TYPE_NEGATIVE, listen);
    }


    public ToastManager setBtnRight(String title, int type, View.OnClickListener listen) {
        setBtn(title, type, listen, R.id.toast_right);
        return this;
    }

    public ToastManager setBtnRight(String title, View.OnClickListener listen) {
        return setBtnRight(title, BTN_TYPE_NEGATIVE, listen);
    }

    public ToastManager setBtnCenter(String title, int type, View.OnClickListener listen) {
        setBtn(title, type, listen, R.id.toast_center);
        return this;
    }

    public ToastManager setBtnCenter(String title, View.OnClickListener listen) {
        return setBtnCenter(title, BTN_TYPE_NEGATIVE, listen);
    }


    public ToastManager setCancelable(boolean canceable) {
        this.mCanceable = canceable;
        return this;
    }

    /**
     * The guard drops a second show while one is pending or visible; since isShow turns true as
     * soon as the work is posted, a quick second call is ignored even before the dialog appears.
     */
    public void show() {
        if (!isShow) {
            ThreadManager.init().main(()-> {
                    alertDialog = builder.create();
                    // The shared view may still be attached to the previous dialog, and must be
                    // detached before it joins a new window.
                    if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                    alertDialog.getWindow().setDimAmount(0f);
                    // Resetting isShow here lets the manager be shown again after close() or after
                    // the user cancels a cancelable dialog.
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isShow=false;
                        }
                    });
                    alertDialog.setCancelable(mCanceable);
                    alertDialog.show();
                    tran(view);

            });
            // Set on the caller thread right after posting, before the dialog has actually been
            // created.
            isShow = true;

        }
    }

    private static void tran(View v) {
        ViewParent parent = v.getParent();
        if (parent != null && parent instanceof View) {
            ((View) parent).setBackgroundColor(0);
            tran((View) parent);
        }
    }

    /**
     * Does nothing unless isShow is true; isShow itself is reset by the dismiss listener, not
     * here.
     */
    public void close() {
        if (isShow) {
            ThreadManager.init().main(() -> {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                }
            });
        }

    }

    /**
     * The progress section is not hidden here, so it stays visible after a clear once setPreMax
     * has shown it.
     */
    public void clear() {
        cleanText(R.id.toast_center);
        cleanText(R.id.toast_right);
        cleanText(R.id.toast_left);
        cleanText(R.id.tost_title);
        cleanText(R.id.tost_context);
        view.findViewById(R.id.toast_image).setVisibility(View.GONE);
    }
}
