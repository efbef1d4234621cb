/*
 * Writes a debug message and the throwable's stack trace under the tag TTLog.
 */
package com.tormevex.base.util;

import android.util.Log;

public class TTLog {

    public static void d(String msg, Throwable e) {
        Log.d("TTLog", msg, e);
    }
}
