package com.tormevex.tbook.a;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the QQ ad call of the ad SDK: shows no ad, so the containers stay empty.
 */
public class a {

    public static void a(Activity activity, ViewGroup[] containers, String appId, String posId,
            int width, int height) {
    }
}
