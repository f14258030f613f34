/*
 * Only logs a throwable's localized message and stack trace under a fixed tag.
 */
package it.mediaset.infinity.realm;

import android.util.Log;

public class SeriesDetailEntity {
    private static final String TAG = "SeriesDetailRealmDomain";

    private void processError(Throwable throwable) {
        Log.e(TAG, throwable.getLocalizedMessage(), throwable);
    }
}
