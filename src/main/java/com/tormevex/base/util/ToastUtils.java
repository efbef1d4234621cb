/*
 * Shows a short toast through the application context, so the toast holds no activity. The
 * one-argument form uses ETApplication's instance.
 */
package com.tormevex.base.util;

import android.content.Context;
import android.widget.Toast;

import com.tormevex.base.ETApplication;

public class ToastUtils {

    public static void show(String msg) {
        show(ETApplication.getInstance(), msg);
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
