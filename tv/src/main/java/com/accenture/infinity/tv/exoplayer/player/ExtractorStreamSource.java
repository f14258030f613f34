/*
 * Builds a progressive ExoPlayer source for the single media file at url. The file is fetched
 * through an HTTP data source that sends the given user agent, and the container format is left to
 * the extractors that ProgressiveMediaSource picks. Each buildMediaSource call creates new
 * factories and a new source.
 */
package com.accenture.infinity.tv.exoplayer.player;

import android.content.Context;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * A media file read over HTTP by the container's extractor.
 */
public class ExtractorStreamSource implements ExoPlayerWrapper.PlayerSource {

    private final String userAgent;
    private final String url;

    public ExtractorStreamSource(Context context, String userAgent, String url) {
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public MediaSource buildMediaSource() {
        return new ProgressiveMediaSource.Factory(new DefaultHttpDataSource.Factory().setUserAgent(userAgent))
                .createMediaSource(MediaItem.fromUri(url));
    }
}
