/*
 * Builds a progressive ExoPlayer source for any uri. DefaultDataSource chooses a reader by the
 * uri's scheme (file, asset, resource or content) and passes http and https uris to the wrapped
 * HTTP factory, which sends the user agent.
 */
package com.accenture.infinity.tv.exoplayer.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * A media file (MP4) from any uri the device can read: http(s), file, asset or resource.
 */
public class RawStreamSource implements ExoPlayerWrapper.PlayerSource {

    /**
     * DefaultDataSource needs this context to open local, asset and resource uris.
     */
    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public RawStreamSource(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public MediaSource buildMediaSource() {
        return new ProgressiveMediaSource.Factory(new DefaultDataSource.Factory(context,
                new DefaultHttpDataSource.Factory().setUserAgent(userAgent)))
                .createMediaSource(MediaItem.fromUri(uri));
    }
}
