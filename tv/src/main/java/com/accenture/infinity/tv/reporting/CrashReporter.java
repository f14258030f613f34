/*
 * Passes a throwable, unchanged, to the crash package's CrashReporter.logException.
 */
package com.accenture.infinity.tv.reporting;

public class CrashReporter {

    public static void report(Throwable throwable) {
        com.accenture.infinity.tv.crash.CrashReporter.logException(throwable);
    }
}
