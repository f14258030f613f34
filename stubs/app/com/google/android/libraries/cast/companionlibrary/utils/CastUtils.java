// Stand-in for the Cast Companion Library (not served): its MediaInfo bundling and time formatting.
package com.google.android.libraries.cast.companionlibrary.utils;

import android.os.Bundle;

import com.google.android.gms.cast.MediaInfo;

public final class CastUtils {

    private static final String KEY_MEDIA = "media";

    private CastUtils() {
    }

    public static Bundle mediaInfoToBundle(MediaInfo info) {
        if (info == null) {
            return null;
        }
        Bundle b = new Bundle();
        b.putParcelable(KEY_MEDIA, info);
        return b;
    }

    public static MediaInfo bundleToMediaInfo(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        bundle.setClassLoader(MediaInfo.class.getClassLoader());
        return bundle.getParcelable(KEY_MEDIA);
    }

    public static String formatMillis(int millis) {
        return formatMillis(millis, true);
    }

    /** [H:]MM:SS; without showHours an hour or more still shows its hours. */
    public static String formatMillis(int millis, boolean showHours) {
        return Utils.formatMillis(millis);
    }
}
