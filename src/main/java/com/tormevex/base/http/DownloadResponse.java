/*
 * Wraps an Apache HttpResponse so HttpResponses can check the status code before reading the body
 * through getResponse.
 */
package com.tormevex.base.http;

import org.apache.http.HttpResponse;

/**
 * A reply: its status code and body.
 */
public class DownloadResponse {

    private final HttpResponse response;

    public DownloadResponse(HttpResponse response) {
        this.response = response;
    }

    public int getStatusCode() {
        return response.getStatusLine().getStatusCode();
    }

    public HttpResponse getResponse() {
        return response;
    }
}
