package com.tormevex.base.http;

/**
 * Raw result of a request: the reply body, or the reason it failed.
 */
public interface HttpHandleListener {

    void onComplete(String url, String http_content);

    void onFail(String url, String msg);
}
