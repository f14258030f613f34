/*
 * Starts Sentry error reporting when the application process is created, with the SDK's own
 * diagnostic logging set to INFO level.
 */
package it.mediaset.mediasetplay.ctv;

import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

public class BaseApplication extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();

        SentryAndroid.init(this, options -> {
            options.setDiagnosticLevel(SentryLevel.INFO);
        });
    }
}
