/*
 * Stand-in for ExoPlayer 2 (not served on Maven Central): a plain player over android.media.MediaPlayer,
 * with only the members the app calls (WebVideoActivity).
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/** The video surface with the controls over it; a tap shows or hides the controls. */
public class PlayerView extends FrameLayout {
    private final SurfaceView surfaceView;
    private final PlayerControlView controller;
    private PlayerControlView.VisibilityListener visibilityListener;

    public PlayerView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controller = new PlayerControlView(context);
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        addView(controller, new LayoutParams(size, size, Gravity.CENTER));
        setOnClickListener(v -> setControllerVisible(controller.getVisibility() != View.VISIBLE));
    }

    public void setPlayer(SimpleExoPlayer player) {
        player.setVideoSurfaceHolder(surfaceView.getHolder());
        controller.setPlayer(player);
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        visibilityListener = listener;
    }

    private void setControllerVisible(boolean visible) {
        controller.update();
        controller.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(controller.getVisibility());
        }
    }
}
