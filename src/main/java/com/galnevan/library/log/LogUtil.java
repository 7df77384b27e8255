/*
 * Logging wrappers controlled by AppConfig.SHOW_LOG. The category methods all go through d with a
 * fixed tag from ConfigLog, so filtering by tag separates HTTP, event, fragment and activity
 * traces.
 */
package com.galnevan.library.log;

import android.util.Log;

import com.galnevan.library.AppConfig;
import com.galnevan.library.ConfigLog;

/**
 * 日志工具，AppConfig.SHOW_LOG 为 false 时不输出
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        if (AppConfig.SHOW_LOG) {
            // String.valueOf prints a null message as the text null instead of passing null to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (AppConfig.SHOW_LOG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    //网络请求
    public static void Http(String msg) {
        d(ConfigLog.TAG_HTTP, msg);
    }

    //事件
    public static void Event(String msg) {
        d(ConfigLog.TAG_EVENT, msg);
    }

    //Fragment生命周期
    public static void Fragment(String msg) {
        d(ConfigLog.TAG_FRAGMENT, msg);
    }

    //Activity生命周期
    public static void Activity(String msg) {
        d(ConfigLog.TAG_ACTIVITY, msg);
    }
}
