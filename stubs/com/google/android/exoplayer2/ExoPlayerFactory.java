/*
 * Stand-in for ExoPlayer 2 (not served on Maven Central): a plain player over android.media.MediaPlayer,
 * with only the members the app calls (WebVideoActivity).
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }
}
