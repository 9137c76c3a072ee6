/*
 * Stand-in for ExoPlayer 2 (not served on Maven Central): a plain player over android.media.MediaPlayer,
 * with only the members the app calls (WebVideoActivity).
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays through one android.media.MediaPlayer that each prepare makes anew; in ExoPlayer a
 * released player cannot be used again, but here release() only frees that MediaPlayer and a later
 * prepare still works.
 */
public class SimpleExoPlayer {
    private final Context context;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private SurfaceHolder surfaceHolder;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Starts loading the source; playback begins once it is ready and playWhenReady is set. */
    public void prepare(ExtractorMediaSource mediaSource) {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenReady) {
                mp.start();
            }
        });
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", mediaSource.getUserAgent());
            mediaPlayer.setDataSource(context, mediaSource.getUri(), headers);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // ExoPlayer reports a failing source to onPlayerError, but here an exception from
            // setDataSource or prepareAsync is only printed and no listener hears of it.
            e.printStackTrace();
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void stop() {
        release();
    }

    /** The surface the video is drawn on (PlayerView's). */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
