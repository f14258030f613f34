package com.accenture.infinity.tv.analytics;

import android.util.Log;

/**
 * Records the app's analytics events and screens. The analytics service is not part of this build:
 * the events go to the log.
 */
public class Analytics {

    private static final String logTag = "Analytics";

    public static void track(AnalyticsApplication application, String category) {
        Log.i(logTag, category);
    }

    public static void track(AnalyticsApplication application, String category, String action) {
        Log.i(logTag, category + ": " + action);
    }

    public static void trackEvent(AnalyticsApplication application, String category, String action) {
        track(application, category, action);
    }

    public static void trackScreen(AnalyticsApplication application, String screenName) {
        Log.i(logTag, "Screen: " + screenName);
    }
}
