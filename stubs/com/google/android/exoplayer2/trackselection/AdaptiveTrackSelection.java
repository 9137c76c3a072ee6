/*
 * Stand-in for ExoPlayer 2 (not served on Maven Central): a plain player over android.media.MediaPlayer,
 * with only the members the app calls (WebVideoActivity).
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/** A progressive file has one track: nothing to adapt. */
public class AdaptiveTrackSelection implements TrackSelection {
    public static class Factory implements TrackSelection.Factory {
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
