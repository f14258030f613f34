// Stand-in for ExoPlayer 1.x's Util (not served): hands on to ExoPlayer 2's.
package com.google.android.exoplayer.util;

import android.content.Context;

public final class Util {

    public static final int SDK_INT = com.google.android.exoplayer2.util.Util.SDK_INT;

    public static String getUserAgent(Context context, String applicationName) {
        return com.google.android.exoplayer2.util.Util.getUserAgent(context, applicationName);
    }
}
