package com.tormevex.stat;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the statistics SDK: records each event with its value in the log.
 */
public class k {
    private static final String TAG = "stat";

    public static void a(String event, String value, Map<String, ?> extras) {
        Log.i(TAG, event + " = " + value + " " + extras);
    }
}
