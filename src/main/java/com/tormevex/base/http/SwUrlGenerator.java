/*
 * Collects four pairs, os, osv (the SDK level), pkg and ver, which SuperDataMan appends to each
 * request's form. The list starts empty, so generateParams must run before getValuePairs.
 */
package com.tormevex.base.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters every request carries: platform, system version, app package and version.
 */
public class SwUrlGenerator {

    private final Context context;
    private final List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

    public SwUrlGenerator(Context context) {
        this.context = context;
    }

    public void generateParams() {
        // Clearing first lets generateParams run again without doubling the pairs.
        valuePairs.clear();
        valuePairs.add(new BasicNameValuePair("os", "android"));
        valuePairs.add(new BasicNameValuePair("osv", String.valueOf(Build.VERSION.SDK_INT)));
        valuePairs.add(new BasicNameValuePair("pkg", context.getPackageName()));
        // If the package info can't be found, ver is sent as an empty string.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        valuePairs.add(new BasicNameValuePair("ver", version));
    }

    public List<NameValuePair> getValuePairs() {
        return valuePairs;
    }
}
