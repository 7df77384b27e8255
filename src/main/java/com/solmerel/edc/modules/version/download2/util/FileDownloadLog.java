/*
 * Wraps android.util.Log, building the tag from the caller's class and the text from
 * FileDownloadUtils.formatString; every public level method funnels into one private log method.
 * Verbose, debug and info messages are dropped unless NEED_LOG is true, while warn and error
 * always print. A throwable's stack trace goes to standard error through printStackTrace, not to
 * logcat.
 */
package com.solmerel.edc.modules.version.download2.util;

import android.util.Log;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

/**
 * The logger utils.
 *
 */
public class FileDownloadLog {

    /**
     * Mutable global switch, read on every call, so changing it affects all later low-priority
     * messages at once.
     */
    public static boolean NEED_LOG = false;

    private static final String TAG = "FileDownloader.";

    public static void e(Object obj, Throwable tr, String message,
                         Object... args) {
        log(Log.ERROR, obj, tr, message, args);
    }

    public static void e(Object obj, String message, Object... args) {
        log(Log.ERROR, obj, message, args);
    }

    public static void i(Object obj, String message, Object... args) {
        log(Log.INFO, obj, message, args);
    }

    public static void d(Object obj, String message, Object... args) {
        log(Log.DEBUG, obj, message, args);
    }

    public static void w(Object obj, String message, Object... args) {
        log(Log.WARN, obj, message, args);
    }

    public static void v(Object obj, String message, Object... args) {
        log(Log.VERBOSE, obj, message, args);
    }

    private static void log(int priority, Object obj, String message,
                            Object... args) {
        log(priority, obj, null, message, args);
    }

    private static void log(int priority, Object obj, Throwable tr,
                            String message, Object... args) {
        // Android priorities rise from VERBOSE through DEBUG and INFO to WARN and ERROR, so this
        // test only filters the three lowest levels.
        if (priority < Log.WARN
                && !NEED_LOG) {
            return;
        }

        Log.println(priority, getTag(obj), FileDownloadUtils.formatString(message, args));
        if (tr != null) {
            tr.printStackTrace();
        }
    }

    /**
     * Accepts either a Class, for static callers, or an instance; passing this from a class named
     * X gives tag "FileDownloader.X", and a null obj throws NullPointerException at getClass.
     */
    private static String getTag(Object obj) {
        Class cla;
        if (obj instanceof Class) {
            cla = (Class) obj;
        } else {
            cla = obj.getClass();
        }

        return TAG + cla.getSimpleName();
    }
}
