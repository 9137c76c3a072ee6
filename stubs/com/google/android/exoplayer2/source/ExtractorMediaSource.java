/*
 * Stand-in for ExoPlayer 2 (not served on Maven Central): a plain player over android.media.MediaPlayer,
 * with only the members the app calls (WebVideoActivity).
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/** A progressive media file at a URI. */
public class ExtractorMediaSource {
    private final Uri uri;
    private final String userAgent;

    ExtractorMediaSource(Uri uri, String userAgent) {
        this.uri = uri;
        this.userAgent = userAgent;
    }

    public Uri getUri() {
        return uri;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public static class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory.getUserAgent());
        }
    }
}
