/*
 * Debug output through d stays off until setLogState(true) is called, while e always logs;
 * concatenating with an empty string turns a null message into the text null.
 */
package com.zalvivio;

import android.util.Log;

/**
 * 日志开关：调试日志只在打开时输出，错误日志总是输出。
 */
public class Logger {
    private static boolean logState = false;

    public static void setLogState(boolean state) {
        logState = state;
    }

    public static void d(String tag, String msg) {
        if (logState) {
            Log.d(tag, "" + msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }
}
