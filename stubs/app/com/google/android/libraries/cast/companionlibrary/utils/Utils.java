// Stand-in for the Cast Companion Library (not served): its time formatting.
package com.google.android.libraries.cast.companionlibrary.utils;

import java.util.Locale;

public final class Utils {

    private Utils() {
    }

    /** [H:]MM:SS of a time in milliseconds. */
    public static String formatMillis(int millis) {
        int s = Math.max(millis, 0) / 1000;
        int h = s / 3600;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, (s / 60) % 60, s % 60)
                : String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60);
    }
}
