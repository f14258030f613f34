/*
 * Builds a SmoothStreaming media source for url. One HTTP data source factory carrying the user
 * agent is shared by the SmoothStreaming factory and by the ExoPlayerWrapper.withPlayReady call,
 * which also takes customData. The built source reports its load events to eventReporter.
 */
package com.accenture.infinity.tv.exoplayer.player;

import android.content.Context;
import android.os.Handler;

import com.accenture.infinity.tv.analytics.AnalyticsApplication;
import com.accenture.infinity.tv.exoplayer.StreamEventReporter;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * A SmoothStreaming stream, PlayReady-protected when it comes with custom data.
 */
public class SmoothStreamSource implements ExoPlayerWrapper.PlayerSource {

    private final String userAgent;
    private final String url;
    private final StreamEventReporter eventReporter;
    private final String customData;

    public SmoothStreamSource(Context context, AnalyticsApplication application, String userAgent, String url,
                              StreamEventReporter eventReporter, String customData) {
        this.userAgent = userAgent;
        this.url = url;
        this.eventReporter = eventReporter;
        this.customData = customData;
    }

    @Override
    public MediaSource buildMediaSource() {
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
        MediaSource source = ExoPlayerWrapper.withPlayReady(new SsMediaSource.Factory(dataSourceFactory),
                dataSourceFactory, customData).createMediaSource(MediaItem.fromUri(url));
        // Handler() binds to the calling thread's Looper, so buildMediaSource must run on a thread
        // that has one; eventReporter is called back on that thread.
        source.addEventListener(new Handler(), eventReporter);
        return source;
    }
}
