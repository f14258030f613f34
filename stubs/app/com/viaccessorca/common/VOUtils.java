// Stand-in for the ViaccessOrca SDK (not served): time formatting for the player's labels.
package com.viaccessorca.common;

import java.util.Locale;

public final class VOUtils {

    private VOUtils() {
    }

    /** [H:]MM:SS of a time in milliseconds. */
    public static String convertTimeToText(int ms) {
        int s = Math.max(ms, 0) / 1000;
        int h = s / 3600;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, (s / 60) % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
