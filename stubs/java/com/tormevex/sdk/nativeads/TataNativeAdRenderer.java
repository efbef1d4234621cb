package com.tormevex.sdk.nativeads;

/**
 * Stand-in for the ad SDK: serves no ad. Draws an ad row with the views its ViewBinder names.
 */
public class TataNativeAdRenderer {
    final ViewBinder viewBinder;

    public TataNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
