package com.tormevex.stat.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the statistics SDK: records each event with its value in the log.
 */
public class d {
    private static final String TAG = "stat";

    public static void a(Context context, String event, String value, Map<String, ?> extras) {
        Log.i(TAG, event + " = " + value + " " + extras);
    }
}
