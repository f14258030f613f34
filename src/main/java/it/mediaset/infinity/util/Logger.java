/*
 * Tagged logger that sends each message to Android's Log and, once a file destination is
 * configured, also appends it with a timestamp to a file through FileUtils. getLogger caches one
 * instance per tag string, while the level threshold and the file settings are static and shared
 * by every instance. Each level method checks the threshold, writes to the file if enabled, then
 * calls the matching Log method; the variants that take an Object prefix the message with a simple
 * class name. setLoggerFilePathAndName must be called before any file output happens.
 */
package it.mediaset.infinity.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Logger {

    /**
     * Shared by all threads, so writeLogToFile synchronizes on it, since SimpleDateFormat is not
     * thread-safe.
     */
    private static final SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS");
    /**
     * Stays false until setLoggerFilePathAndName receives two non-empty strings; nothing in this
     * class sets it back to false.
     */
    private static boolean TO_FILE = false;
    private static String file_path = "";
    private static String file_name = "";
    /**
     * Minimum priority that gets logged; VERBOSE, the lowest Android priority, lets every level
     * through.
     */
    private static int LOGLEVEL = Log.VERBOSE;

    /**
     * Instance cache keyed by tag, read and written only inside the synchronized getLogger.
     */
    private static Map<String, Logger> loggers = new HashMap<>();
    private String TAG = "###";

    private Logger(String tag) {
        this.TAG = tag;
    }

    public static synchronized Logger getLogger(Object of) {

        Logger result;
        // The key is of.toString(), so a Class gives its toString form such as "class x.y.Z", and
        // two objects with equal toString values share one Logger.
        String TAG = of.toString();

        if (loggers.get(TAG) == null) {
            result = new Logger(TAG);
            loggers.put(TAG, result);
        } else {
            result = loggers.get(TAG);
        }

        return result;
    }

    public static void setLoggerFilePathAndName(String extStorage, String filename) {

        // If either argument is null or empty the call is ignored, and any earlier destination and
        // the TO_FILE flag stay as they were.
        if (!TextUtils.isEmpty(extStorage) && !TextUtils.isEmpty(filename)) {
            file_path = extStorage;
            file_name = filename;
            TO_FILE = true;
        }
    }

    public static void setLogLevel(int level) {
        // Values outside Log.VERBOSE..Log.ASSERT (2..7) are silently ignored, keeping the previous
        // level.
        if (Log.VERBOSE <= level && level <= Log.ASSERT) {
            LOGLEVEL = level;
        }
    }

    private static boolean isLoggable(int level) {
        // A message passes when its priority is at or above the threshold: with LOGLEVEL at
        // Log.WARN (5), d() checks 5 <= 3, which fails and drops the message, while e() checks 5
        // <= 6 and logs.
        return LOGLEVEL <= level;
    }

    private static String getSourceString(Object of) {
        // A Class argument yields its own simple name and any other object the simple name of its
        // runtime class, both followed by " - "; a null of throws NullPointerException.
        if (of instanceof Class<?>) {
            return ((Class<?>) of).getSimpleName() + " - ";
        } else {
            return of.getClass().getSimpleName() + " - ";
        }
    }

    public void v(String msg) {

        if (isLoggable(Log.VERBOSE)) {
            // In every level method the file entry is written before the Logcat call, and both use
            // the same TAG.
            if (TO_FILE) {
                logToFile(TAG, msg);
            }

            Log.v(TAG, msg);
        }
    }

    public void v(String msg, Throwable thr) {

        if (isLoggable(Log.VERBOSE)) {
            if (TO_FILE) {
                logToFile(TAG, msg, thr);
            }

            Log.v(TAG, msg, thr);
        }
    }

    public void v(Object of, String msg) {

        if (isLoggable(Log.VERBOSE)) {
            if (TO_FILE) {
                logToFile(TAG, getSourceString(of) + msg);
            }

            Log.v(TAG, getSourceString(of) + msg);
        }
    }

    public void v(Object of, String msg, Throwable thr) {

        if (isLoggable(Log.VERBOSE)) {
            if (TO_FILE) {
                logToFile(TAG, getSourceString(of) + msg, thr);
            }

            Log.v(TAG, getSourceString(of) + msg, thr);
        }
    }

    public void d(String msg) {

        if (isLoggable(Log.DEBUG)) {
            if (TO_FILE) {
                logToFile(TAG, msg);
            }

            // Only d(String) checks for null before calling Log; the file branch above has already
            // run and written the text "null".
            if (msg != null) {
                Log.d(TAG, msg);
            }
        }
    }

    public void d(String msg, Throwable thr) {

        if (isLoggable(Log.DEBUG)) {
            if (TO_FILE) {
                logToFile(TAG, msg, thr);
            }

            Log.d(TAG, msg, thr);
        }
    }

    public void d(Object of, String msg) {

        if (isLoggable(Log.DEBUG)) {
            if (TO_FILE) {
                logToFile(TAG, getSourceString(of) + msg);
            }

            Log.d(TAG, getSourceString(of) + msg);
        }
    }

    public void d(Object of, String msg, Throwable thr) {

        if (isLoggable(Log.DEBUG)) {
            if (TO_FILE) {
                logToFile(TAG, getSourceString(of) + msg, thr);
            }

            Log.d(TAG, getSourceString(of) + msg, thr);
        }
    }

    public void i(String msg) {

        if (isLoggable(Log.INFO)) {
            if (TO_FILE) {
                logToFile(TAG, msg);
            }

            Log.i(TAG, msg);
        }
    }

    public void i(String msg, Throwable thr) {

        if (isLoggable(Log.INFO)) {
            if (TO_FILE) {
                logToFile(TAG, msg, thr);
            }

            Log.i(TAG, msg, thr);
        }
    }

    public void i(Object of, String msg) {

        if (isLoggable(Log.INFO)) {
            if (TO_FILE) {
                logToFile(TAG, getSourceString(of) + msg);
            }

            Log.i(TAG, getSourceString(of) + msg);
        }
    }

    public void i(Object of, String msg, Throwable thr) {

        if (isLoggable(Log.INFO)) {
            if (TO_FILE) {
                logToFile(TAG, getSourceString(of) + msg, thr);
            }

            Log.i(TAG, getSourceString(of) + msg, thr);
        }
    }

    public void w(String msg) {

        if (isLoggable(Log.WARN)) {
            if (TO_FILE) {
                logToFile(TAG, msg);
            }

            Log.w(TAG, msg);
        }
    }

    public void w(String msg, Throwable thr) {

        if (isLoggable(Log.WARN)) {
            if (TO_FILE) {
                logToFile(TAG, msg, thr);
            }

            Log.w(TAG, msg, thr);
        }
    }

    public void w(Object of, String msg) {

        if (isLoggable(Log.WARN)) {
            if (TO_FILE) {
                logToFile(TAG, getSourceString(of) + msg);
            }

            Log.w(TAG, getSourceString(of) + msg);
        }
    }

    public void w(Object of, String msg, Throwable thr) {

        if (isLoggable(Log.WARN)) {
            if (TO_FILE) {
                logToFile(TAG, getSourceString(of) + msg, thr);
            }

            Log.w(TAG, getSourceString(of) + msg, thr);
        }
    }

    public void w(Throwable thr) {
        if (isLoggable(Log.WARN)) {
            if (TO_FILE) {
                // Without a message, the file entry carries only thr.getMessage(), which may be
                // null.
                logToFile(TAG, thr);
            }

            Log.w(TAG, thr);
        }
    }

    public void w(Object of, Throwable thr) {
        if (isLoggable(Log.WARN)) {
            if (TO_FILE) {
                logToFile(TAG, getSourceString(of), thr);
            }

            Log.w(TAG, getSourceString(of), thr);
        }
    }

    public void e(String msg) {

        if (isLoggable(Log.ERROR)) {
            if (TO_FILE) {
                logToFile(TAG, msg);
            }

            Log.e(TAG, msg);
        }
    }

    public void e(String msg, Throwable thr) {

        if (isLoggable(Log.ERROR)) {
            if (TO_FILE) {
                logToFile(TAG, msg, thr);
            }

            Log.e(TAG, msg, thr);
        }
    }

    public void e(Object of, String msg) {

        if (isLoggable(Log.ERROR)) {
            if (TO_FILE) {
                logToFile(TAG, getSourceString(of) + msg);
            }

            Log.e(TAG, getSourceString(of) + msg);
        }
    }

    public void e(Object of, String msg, Throwable thr) {

        if (isLoggable(Log.ERROR)) {
            if (TO_FILE) {
                logToFile(TAG, getSourceString(of) + msg, thr);
            }

            Log.e(TAG, getSourceString(of) + msg, thr);
        }
    }

    public void printStackTrace() {

        if (isLoggable(Log.DEBUG)) {

            // Elements are appended in the order returned, innermost call first, each as
            // class:method followed by ", ".
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            StringBuffer sb = new StringBuffer();

            for (StackTraceElement element : elements) {
                sb.append(element.getClassName() + ":" + element.getMethodName() + ", ");
            }

            if (TO_FILE) {
                logToFile(TAG, sb.toString());
            }

            Log.d(TAG, sb.toString());
        }
    }

    public void printPlatformDescription() {

        StringBuffer sb = new StringBuffer();
        sb.append("\nAndroid - Platform checker");
        // Build.VERSION.SDK is the SDK level as a string; Build.TIME is a millisecond value
        // printed as a raw number.
        sb.append("\nSDK: " + Build.VERSION.SDK);
        sb.append("\nBoard: " + Build.BOARD);
        sb.append("\nBrand: " + Build.BRAND);
        sb.append("\nDevice: " + Build.DEVICE);
        sb.append("\nDisplay: " + Build.DISPLAY);
        sb.append("\nFingerprint: " + Build.FINGERPRINT);
        sb.append("\nHost: " + Build.HOST);
        sb.append("\nID: " + Build.ID);
        sb.append("\nModel: " + Build.MODEL);
        sb.append("\nProduct: " + Build.PRODUCT);
        sb.append("\nTags: " + Build.TAGS);
        sb.append("\nTime: " + Build.TIME);
        sb.append("\nType: " + Build.TYPE);
        sb.append("\nUser: " + Build.USER);

        // This entry goes through the INFO level check like any other entry.
        if (isLoggable(Log.INFO)) {
            if (TO_FILE) {
                // Passes an empty tag, so the file line starts with " - " before the description,
                // while the Logcat entry uses TAG.
                logToFile("", sb.toString());
            }

            Log.i(TAG, sb.toString());
        }
    }

    //////////////////////////////////////////
    private void logToFile(String tag, String msg) {
        writeLogToFile(tag + " - " + msg);
    }

    private void logToFile(String tag, Throwable thr) {
        writeLogToFile(tag + " - " + thr.getMessage());
    }

    private void logToFile(String tag, String msg, Throwable thr) {
        // A null thr.getMessage() appears as the text "null"; the stack trace itself never reaches
        // the file.
        writeLogToFile(tag + " - " + msg + " - " + thr.getMessage());
    }

    private void writeLogToFile(String log) {

        Date date = new Date(System.currentTimeMillis());
        synchronized (dateTimeFormatter) {
            // Each line is the formatted timestamp, a space, the tag and message text, and a
            // newline.
            log = dateTimeFormatter.format(date) + " " + log + "\n";
        }
        // The file is opened, appended to and closed for every entry; getBytes uses the platform
        // default charset, and a failed write is reported only by FileUtils printing the stack
        // trace.
        FileUtils.saveBinaryDataToFile(file_path, file_name, log.getBytes(), true);
    }

}
