/*
 * Writes a debug message and the throwable's stack trace under the tag XiaoYouLog.
 */
package com.tormevex.base.util;

import android.util.Log;

public class XiaoYouLog {

    public static void d(String msg, Throwable e) {
        Log.d("XiaoYouLog", msg, e);
    }
}
