/*
 * Wrappers over android.util.Log at verbose, debug, info, warning and error level that write only
 * while Config.isDebug is true; otherwise each call does nothing.
 */
package com.daltatec.health.util;

import android.util.Log;

import com.daltatec.health.core.Config;

public class Logger {
    public static void verbose(String tag, String msg) {
        if (Config.isDebug)
            Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (Config.isDebug)
            Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (Config.isDebug)
            Log.i(tag, msg);
    }

    public static void warning(String tag, String msg) {
        if (Config.isDebug)
            Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (Config.isDebug)
            Log.e(tag, msg);
    }
}
