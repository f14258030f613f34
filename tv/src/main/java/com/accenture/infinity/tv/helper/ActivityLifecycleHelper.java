/*
 * Exposes the lifecycle package's ActivityLifecycleHelper, with its wake-lock behaviour, under
 * this package.
 */
package com.accenture.infinity.tv.helper;

import android.app.Activity;

public class ActivityLifecycleHelper extends com.accenture.infinity.tv.lifecycle.ActivityLifecycleHelper {

    public ActivityLifecycleHelper(Activity activity) {
        super(activity);
    }
}
