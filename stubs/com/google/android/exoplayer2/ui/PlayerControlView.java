/*
 * Stand-in for ExoPlayer 2 (not served on Maven Central): a plain player over android.media.MediaPlayer,
 * with only the members the app calls (WebVideoActivity).
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

/** The player's controls: one play/pause button. */
public class PlayerControlView extends TextView {
    private SimpleExoPlayer player;

    public PlayerControlView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x66000000);
        setOnClickListener(v -> {
            if (player != null) {
                player.setPlayWhenReady(!player.getPlayWhenReady());
                update();
            }
        });
    }

    void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        update();
    }

    void update() {
        setText(player != null && player.getPlayWhenReady() ? "暂停" : "播放");
    }

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
