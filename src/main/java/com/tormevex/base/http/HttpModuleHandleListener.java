package com.tormevex.base.http;

/**
 * Result of a data-manager request, called on the main thread by SuperDataMan.handle: the request
 * (its url) with the converted object, or with the reason it failed.
 */
public interface HttpModuleHandleListener {

    void onComplete(Object req, Object res);

    void onFail(Object req, String error);
}
