package com.tormevex.base.http;

import android.net.http.AndroidHttpClient;

/**
 * A new client for each request; the caller closes it.
 */
public class HttpClient {

    public static AndroidHttpClient getHttpClient() {
        return AndroidHttpClient.newInstance("tbook");
    }
}
