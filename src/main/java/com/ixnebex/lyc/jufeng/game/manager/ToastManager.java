/*
 * Builds and shows a reusable dialog from one inflated layout, whose title, body, image, progress
 * bar and up to three buttons are filled in by chained setters that each return the same instance.
 * The setters edit the inflated view directly, so changes made while the dialog is open appear in
 * it. show() and close() post their dialog work to the main thread through HandlerUtils. isShow is
 * set on the calling thread as soon as show() posts and is cleared only by the dialog's dismiss
 * listener, so a second show() before dismissal does nothing. clear() hides the buttons, title,
 * body and image so the instance can be refilled.
 */
package com.ixnebex.lyc.jufeng.game.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnebex.lyc.app.App.MyAppcation;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;

/**
 * 文 件 名: ToastManager
 */
public class ToastManager {
    /**
     * Gravity choices for setTitle; any other value leaves the title's gravity as it was.
     */
    public final static int TITLE_TYPE_VIEW_LEFT = 1;
    public final static int TITLE_TYPE_VIEW_CENTER = 2;
    public final static int TITLE_TYPE_VIEW_RIGHT = 3;
    /**
     * Button styles for setBtn; any other value sets the text and listener but no colour or
     * background.
     */
    public final static int BTN_TYPE_ACTIVELY = 4; //活动按钮
    public final static int BTN_TYPE_NEGATIVE = 5; //消极按钮
    public final static int BTN_TYPE_NORMAL = 6; //普通按钮
    /**
     * Gravity choices for setContext, numbered apart from the title values, so passing a title
     * constant to setContext changes no gravity.
     */
    public final static int CONTENT_TYPE_VIEW_LEFT = 7;
    public final static int CONTENT_TYPE_VIEW_CENTER = 8;
    public final static int CONTENT_TYPE_VIEW_RIGHT = 9;
    /**
     * Holds the inflated view; show() creates a fresh AlertDialog from it on every call.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    /**
     * The single layout shared by every dialog this instance creates.
     */
    private View view;
    /**
     * Becomes true when show() posts, before the dialog exists, and false when the dismiss
     * listener runs.
     */
    private boolean isShow;
    /**
     * Read only when show() runs; it defaults to false, so unless setCancelable(true) is called
     * the back key and outside touches don't close the dialog.
     */
    private boolean mCanceable;
    private Resources resources;

    public ToastManager(Context context) {
        builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        resources = context.getResources();
        // Inflated with no parent; the builder attaches it to each dialog it creates.
        view = View.inflate(context, R.layout.toast_window, null);
        builder.setView(view);
    }


    public ToastManager() {
        // Takes the activity held by the app singleton, so that activity must be set before this
        // constructor runs.
        this(MyAppcation.getInstance().app_activity);
    }

    public ToastManager setTitle(int type, String str) {
        TextView title = view.findViewById(R.id.tost_title);
        title.setVisibility(View.VISIBLE);
        title.setText(str);
        // Only the three title constants change gravity; other values still show the text with the
        // layout's gravity.
        switch (type) {
            case TITLE_TYPE_VIEW_CENTER:
                title.setGravity(Gravity.CENTER);
                break;
            case TITLE_TYPE_VIEW_LEFT:
                title.setGravity(Gravity.LEFT);
                break;
            case TITLE_TYPE_VIEW_RIGHT:
                title.setGravity(Gravity.RIGHT);
        }
        return this;
    }

    public ToastManager setContext(int type, String str) {
        TextView content = view.findViewById(R.id.tost_context);
        content.setVisibility(View.VISIBLE);
        content.setText(str);
        // Black text is forced on every call, overriding any colour set in the layout.
        content.setTextColor(Color.BLACK);
        switch (type) {
            case CONTENT_TYPE_VIEW_CENTER:
                content.setGravity(Gravity.CENTER);
                break;
            case CONTENT_TYPE_VIEW_LEFT:
                content.setGravity(Gravity.LEFT);
                break;
            case CONTENT_TYPE_VIEW_RIGHT:
                content.setGravity(Gravity.RIGHT);
        }
        return this;
    }

    public ToastManager setContext(String str) {
        return setContext(CONTENT_TYPE_VIEW_CENTER, str);
    }

    public ToastManager setImage(Drawable drawable) {
        ImageView image = view.findViewById(R.id.toast_image);
        image.setVisibility(View.VISIBLE);
        image.setImageDrawable(drawable);
        return this;
    }


    /**
     * Shows the progress container; call it before setPre, which scales its fraction by this max.
     */
    public ToastManager setPreMax(int val){
        View cont=view.findViewById(R.id.toast_pro_cont);
        cont.setVisibility(View.VISIBLE);
        ProgressBar progressBar=view.findViewById(R.id.toast_pro_pro);
        progressBar.setMax(val);
        return this;
    }

    public ToastManager setPre(float val){
        ProgressBar progressBar=view.findViewById(R.id.toast_pro_pro);
        int max=progressBar.getMax();
        // val is a fraction from 0 to 1: with max 200 and val 0.375, progress becomes (int)75.0 =
        // 75 and the label reads 37.50%, formatted in the default locale.
        progressBar.setProgress((int)(max*val));
        TextView proText=view.findViewById(R.id.toast_pro_text);
        proText.setText(String.format("%.2f",(100*val))+"%");
        return this;
    }


    /**
     * Removes the listener, text and background and hides the view, undoing what setBtn or the
     * text setters applied; the text colour is left as it was.
     */
    private void cleanText(int id) {
        TextView text = view.findViewById(id);
        text.setOnClickListener(null);
        text.setText("");
        text.setBackgroundResource(android.R.color.transparent);
        text.setVisibility(View.GONE);
    }

    /**
     * Shows the button with this id and applies a text colour and background chosen by type;
     * NORMAL changes only the colour and keeps the view's current background, which after clear()
     * is transparent.
     */
    private void setBtn(String str, int type, View.OnClickListener listen, int id) {
        TextView button = view.findViewById(id);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listen);
        button.setText(str);
        // Every button gets a text size of 10 scaled pixels.
        button.setTextSize(10);
        if (type == BTN_TYPE_NEGATIVE) {
            // The two-argument getColor overload exists from API 23; older versions use the
            // one-argument form.
            if(Build.VERSION.SDK_INT>=23){
                button.setTextColor(view.getResources().getColor(R.color.theme_color_gray,null));
            }else{
                button.setTextColor(view.getResources().getColor(R.color.theme_color_gray));
            }
            button.setBackgroundResource(R.drawable.negative_bg);
        } else if (type == BTN_TYPE_ACTIVELY) {
            if(Build.VERSION.SDK_INT>=23){
                button.setTextColor(view.getResources().getColor(R.color.theme_color_one,null));
            }else{
                button.setTextColor(view.getResources().getColor(R.color.theme_color_one));
            }
            button.setBackgroundResource(R.drawable.actively_bg);
        } else if (type == BTN_TYPE_NORMAL) {
            if(Build.VERSION.SDK_INT>=23){
                button.setTextColor(resources.getColor(R.color.theme_color_one,null));
            }else{
                button.setTextColor(resources.getColor(R.color.theme_color_one));
            }
        }
    }

    public boolean isShow() {
        return isShow;
    }

    public ToastManager setBtnLeft(String str, int type, View.OnClickListener listen) {
        setBtn(str, type, listen, R.id.toast_left);
        return this;
    }

    /**
     * The short overloads for each position default to the negative style.
     */
    public ToastManager setBtnLeft(String str, View.OnClickListener listen) {
        return setBtnLeft(str, ToastManager.BTN_TYPE_NEGATIVE, listen);
    }

    public ToastManager setBtnRight(String str, int type, View.OnClickListener listen) {
        setBtn(str, type, listen, R.id.toast_right);
        return this;
    }

    public ToastManager setBtnRight(String str, View.OnClickListener listen) {
        return setBtnRight(str, BTN_TYPE_NEGATIVE, listen);
    }

    public ToastManager setBtnCenter(String str, int type, View.OnClickListener listen) {
        setBtn(str, type, listen, R.id.toast_center);
        return this;
    }

    public ToastManager setBtnCenter(String str, View.OnClickListener listen) {
        return setBtnCenter(str, BTN_TYPE_NEGATIVE, listen);
    }

    public ToastManager setCancelable(boolean canceable) {
        this.mCanceable = canceable;
        return this;
    }

    public void show() {
        // Prevents stacking dialogs: isShow stays true from here until the dismiss listener runs.
        if (!isShow) {
            HandlerUtils.postMain(new Runnable() {
                @Override
                public void run() {
                    // A new dialog on each show, while the builder keeps the same view, which may
                    // still sit in the previous dialog's window.
                    alertDialog = builder.create();
                    // A view can have only one parent, so it is removed from the earlier dialog's
                    // container before this dialog adds it; otherwise adding it throws.
                    if (view.getParent() != null) {
                        ((ViewGroup) (view.getParent())).removeView(view);
                    }
                    // Leaves the screen behind the dialog undimmed.
                    alertDialog.getWindow().setDimAmount(0);
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isShow = false;
                        }
                    });
                    alertDialog.setCancelable(mCanceable);
                    alertDialog.show();
                    // Runs after show() because the window's view hierarchy exists only then; it
                    // clears the backgrounds of the frames the dialog puts around the layout.
                    tran(view);
                }
            });
            // Set synchronously, so a call right after show() sees true even before the posted
            // runnable runs.
            isShow = true;
        }

    }

    /**
     * Walks up from the view through each parent that is a View, making every background
     * transparent, and stops at the first parent that is not a View, such as the window's root.
     */
    private static void tran(View view) {
        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof View) {
            ((View) parent).setBackgroundColor(Color.TRANSPARENT);
            tran((View) parent);
        }
    }

    /**
     * Does nothing unless the dialog is marked shown. The dismiss is posted to the main thread so
     * it runs after a pending show().
     */
    public void close() {
        if (isShow) {
            HandlerUtils.postMain(new Runnable() {
                @Override
                public void run() {
                    // The dismiss listener set in show() clears isShow once this runs.
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                        alertDialog.cancel();
                    }
                }
            });
        }
    }

    /**
     * The progress container and the bar's values are not reset, so a progress area that was shown
     * stays visible after clear().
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
