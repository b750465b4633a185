/*
 * Static wrappers over android.util.Log: log and print forward to i at info level, debug forwards
 * to d, and error logs at error level together with a throwable.
 */
package com.albetia.hhbaseutils;

import android.util.Log;

/**
 * 日志工具，写入android Log；HHLog是同一工具的另一个名字
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null" before it reaches Log.
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void print(String tag, String msg) {
        i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
