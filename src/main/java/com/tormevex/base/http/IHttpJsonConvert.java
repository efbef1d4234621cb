package com.tormevex.base.http;

/**
 * Turns a reply body into the object handed to the listener; null means the request failed.
 */
public interface IHttpJsonConvert {

    Object convert(String res);
}
