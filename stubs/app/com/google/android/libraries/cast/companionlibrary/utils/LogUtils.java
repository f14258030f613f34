// Stand-in for the Cast Companion Library (not served): its log helpers.
package com.google.android.libraries.cast.companionlibrary.utils;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static String makeLogTag(Class<?> cls) {
        String tag = "ccl_" + cls.getSimpleName();
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    public static void LOGD(String tag, String message) {
        Log.d(tag, message);
    }

    public static void LOGE(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
