package com.tormevex.base.http;

import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Reads a reply's body as text; a reply that is not 2xx is an error.
 */
public class HttpResponses {

    public static String asResponseString(DownloadResponse response) throws IOException {
        int code = response.getStatusCode();
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code);
        }
        return EntityUtils.toString(response.getResponse().getEntity(), "UTF-8");
    }
}
