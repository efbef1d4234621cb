/*
 * Starts WebActivity from the given activity, passing url and title as the "url" and "title"
 * extras that WebActivity reads in onCreate.
 */
package com.tormevex.base;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the in-app web page.
 */
public class ForwardHelper {

    public static void toWebActivity(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }
}
