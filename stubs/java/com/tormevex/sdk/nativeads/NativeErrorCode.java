package com.tormevex.sdk.nativeads;

/**
 * Stand-in for the ad SDK: serves no ad. The reason a request brought no ad.
 */
public enum NativeErrorCode {
    /** No ad to serve. */
    NO_FILL
}
