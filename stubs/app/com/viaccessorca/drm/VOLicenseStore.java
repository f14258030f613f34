// Stand-in for the ViaccessOrca SDK (not served): the licences its DRM agents obtained, per content key, with their end time.
package com.viaccessorca.drm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The persistent licences, in the app's preferences (temporary ones stay with their agent). Content
 * whose playlists carry no key needs none.
 */
public final class VOLicenseStore {

    private static final String PREFS = "vo_drm_licences";
    private static final Set<String> PENDING = new HashSet<>();

    private VOLicenseStore() {
    }

    static synchronized void put(Context context, String key, long endTime) {
        prefs(context).edit().putLong(key, endTime).apply();
    }

    static synchronized void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    static synchronized long endTime(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    /** Whether every key has a licence that has not ended; false when there are no keys. */
    public static synchronized boolean holdsAll(Context context, List<String> keys) {
        if (keys.isEmpty()) {
            return false;
        }
        long now = System.currentTimeMillis();
        for (String key : keys) {
            if (endTime(context, key) <= now) {
                return false;
            }
        }
        return true;
    }

    static synchronized void setPending(String contentUrl, boolean pending) {
        if (pending) {
            PENDING.add(contentUrl);
        } else {
            PENDING.remove(contentUrl);
            VOLicenseStore.class.notifyAll();
        }
    }

    /** Waits, at most timeoutMs, for a licence request for this content that is under way. */
    public static synchronized void awaitPending(String contentUrl, long timeoutMs) {
        long until = System.currentTimeMillis() + timeoutMs;
        while (PENDING.contains(contentUrl) && System.currentTimeMillis() < until) {
            try {
                VOLicenseStore.class.wait(Math.max(1, until - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
