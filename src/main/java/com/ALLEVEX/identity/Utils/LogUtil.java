/*
 * Forwards error messages to Android's Log.e only when the enabled flag, which starts false, is
 * set.
 */
package com.ALLEVEX.identity.Utils;

import android.util.Log;

/**
 * 记录log 仅供测试使用
 */
public class LogUtil {
    //是否记录log
    private static boolean enabled = false;

    /**
     * 发送错误消息
     */
    public static void e(String TAG, String msg) {
        if (enabled)
            Log.e(TAG, msg);
    }

}
