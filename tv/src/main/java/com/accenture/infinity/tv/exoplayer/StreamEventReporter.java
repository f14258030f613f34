/*
 * Sends every media load error to analytics, under category "Stream Error" with the load's URI and
 * the error message, and also to the crash reporter. Only onLoadError is implemented; the other
 * source events keep the interface defaults.
 */
package com.accenture.infinity.tv.exoplayer;

import com.accenture.infinity.tv.analytics.Analytics;
import com.accenture.infinity.tv.analytics.AnalyticsApplication;
import com.accenture.infinity.tv.exoplayer.player.ExoPlayerWrapper;
import com.accenture.infinity.tv.reporting.CrashReporter;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;

/**
 * Reports the stream's load errors: the player retries them, so they reach no error listener.
 */
public class StreamEventReporter implements MediaSourceEventListener {

    private final AnalyticsApplication application;

    public StreamEventReporter(PlayerActivity activity, AnalyticsApplication application,
                               ExoPlayerWrapper playerWrapper) {
        // Of the three arguments, only the application is stored, for the analytics call.
        this.application = application;
    }

    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
                            MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        Analytics.track(application, "Stream Error", loadEventInfo.uri + ": " + error.getMessage());
        // The error is reported whether or not wasCanceled is set.
        CrashReporter.report(error);
    }
}
