// Stand-in for the vendor face SDK: logging through android.util.Log, filtered by level.
package com.zaltevio.face.utilities.utils;

import android.util.Log;

public class LogUtil {
    /** 0 debug, 1 info, 2 warn, 3 error: messages below this level are dropped. */
    public static int MIN_LOG_LEVEL = 3;
    public static boolean ENABLE_LOG = true;

    public static void d(String tag, String msg) {
        if (ENABLE_LOG && MIN_LOG_LEVEL <= 0) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (ENABLE_LOG && MIN_LOG_LEVEL <= 1) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (ENABLE_LOG && MIN_LOG_LEVEL <= 2) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (ENABLE_LOG) Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (ENABLE_LOG) Log.e(tag, msg, tr);
    }
}
