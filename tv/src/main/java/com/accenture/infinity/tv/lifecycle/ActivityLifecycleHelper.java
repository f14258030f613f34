package com.accenture.infinity.tv.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the device awake while an activity's session runs: start() in onCreate, stop() in
 * onDestroy.
 */
public class ActivityLifecycleHelper {

    private final PowerManager.WakeLock wakeLock;

    public ActivityLifecycleHelper(Activity activity) {
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                "tv:" + activity.getLocalClassName());
    }

    public void start() {
        wakeLock.acquire();
    }

    public void stop() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
