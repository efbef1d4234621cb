/*
 * Writes debug messages to the Android log under the tag EToolLog.
 */
package com.tormevex.base.http;

import android.util.Log;

public class EToolLog {

    public static void d(String msg) {
        Log.d("EToolLog", msg);
    }
}
