package com.accenture.infinity.tv.crash;

import android.content.Context;
import android.util.Log;

/**
 * Reports handled exceptions. The crash reporting service is not part of this build: reports go to
 * the log.
 */
public class CrashReporter {

    private static final String logTag = "CrashReporter";

    public static void init(Context context) {
        Log.i(logTag, "Crash reporting for " + context.getPackageName());
    }

    public static void logException(Throwable throwable) {
        Log.e(logTag, "Handled exception", throwable);
    }
}
