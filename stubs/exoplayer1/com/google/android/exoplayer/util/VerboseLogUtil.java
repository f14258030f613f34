// Stand-in for ExoPlayer 1.x's VerboseLogUtil (not served): verbose logging is ExoPlayer 2's log level.
package com.google.android.exoplayer.util;

import com.google.android.exoplayer2.util.Log;

public final class VerboseLogUtil {

    public static boolean areAllTagsEnabled() {
        return Log.getLogLevel() == Log.LOG_LEVEL_ALL;
    }

    public static void setEnableAllTags(boolean enable) {
        Log.setLogLevel(enable ? Log.LOG_LEVEL_ALL : Log.LOG_LEVEL_INFO);
    }
}
