/*
 * Passes a throwable, unchanged, to the crash package's CrashReporter.logException.
 */
package com.accenture.infinity.tv.util;

public class CrashReporter {

    public static void logException(Throwable throwable) {
        com.accenture.infinity.tv.crash.CrashReporter.logException(throwable);
    }
}
