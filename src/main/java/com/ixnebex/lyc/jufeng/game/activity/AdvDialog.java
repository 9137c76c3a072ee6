/*
 * Shows a dialog with one image that Glide loads from image_url. The close button is made visible
 * only after the image is ready, and a failed load dismisses the dialog. Tapping close dismisses
 * it. Tapping the image, when an id was supplied, hands that id to the JavaScript bridge and opens
 * new_actived.html with the news argument.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.utils.Utils;

public class AdvDialog extends Dialog implements View.OnClickListener {

    private final String url;
    private final String image_url;
    String tag = "";
    private Activity activity;
    private ImageView close;

    AdvDialog(@NonNull Activity context, String url, String image_url, String id) {
        super(context, R.style.AlertDialog);
        this.activity = context;
        this.url = url;

        this.image_url = image_url;
        // id must not be null, because onClick calls id.equals on it. An empty id makes the image
        // tap do nothing.
        this.id = id;
    }

    /**
     * This initializer runs before the constructor body, so the value assigned there replaces the
     * empty string.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_adv);

        close = findViewById(R.id.close_adv);
        close.setOnClickListener(this);
        ImageView content = findViewById(R.id.pic_adv);
        content.setOnClickListener(this);

        // No load starts when Utils.isDestroy returns true for the activity. Neither listener
        // callback then runs, and the close button keeps the visibility the layout gives it.
        if (!Utils.isDestroy(activity)) {
            Glide.with(activity)
                    .load(image_url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            dismiss();
                            // Returning false lets Glide go on with its normal error handling
                            // after the dismiss.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            close.setVisibility(View.VISIBLE);
                            // Returning false lets Glide still set the drawable into content.
                            return false;
                        }
                    })
                    .into(content);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_adv:
                dismiss();
                break;
            case R.id.pic_adv:
                if (!id.equals("")) {
                    MainViewAvtivity.getmJs().SetActivityId(id);
                    MainViewAvtivity.getmJs().OpenUrl("new_actived.html", "news");
                }

                break;
        }
    }
}
