/*
 * Debug logging helper for the config classes; setDebug flips one static switch that gates every
 * log call.
 */
package org.quaroro.config;

import android.util.Log;

/**
 * Log output of the config classes. A message is written to android.util.Log only while the debug
 * switch is on, and the switch starts off.
 */
public class ConfigLog {

    /**
     * Static, so one setting holds for all callers in the process.
     */
    private static boolean debug = false;

    /**
     *
     * @param debug 是否输出调试日志
     */
    public static void setDebug(boolean debug) {
        ConfigLog.debug = debug;
    }

    /**
     *
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void log(String tag, String msg) {
        // Returns without doing anything while debug is off.
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
