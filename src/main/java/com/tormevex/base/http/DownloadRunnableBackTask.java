/*
 * start hands the task to ThreadHelper's shared pool. run executes the request with a fresh client
 * and turns a non-2xx reply or any exception into onFail. On success it passes the body to
 * onComplete, on the pool thread.
 */
package com.tormevex.base.http;

import android.net.http.AndroidHttpClient;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Sends one request on a background thread and reports the reply body, or the failure, to the
 * listener on that thread.
 */
public class DownloadRunnableBackTask implements Runnable {

    private final HttpHandleListener listener;
    private final HttpUriRequest request;

    public DownloadRunnableBackTask(HttpHandleListener listener, HttpUriRequest request) {
        this.listener = listener;
        this.request = request;
    }

    public void start() {
        ThreadHelper.run(this);
    }

    @Override
    public void run() {
        String url = request.getURI().toString();
        String content;
        AndroidHttpClient client = HttpClient.getHttpClient();
        try {
            content = HttpResponses.asResponseString(new DownloadResponse(client.execute(request)));
        } catch (Exception e) {
            EToolLog.d("request failed: " + url + " " + e);
            // String.valueOf turns a null exception message into the text "null", so onFail never
            // receives null.
            listener.onFail(url, String.valueOf(e.getMessage()));
            return;
        } finally {
            // On failure the client closes after onFail has run; on success it closes before
            // onComplete.
            client.close();
        }
        listener.onComplete(url, content);
    }
}
