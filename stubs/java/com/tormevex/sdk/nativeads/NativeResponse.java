package com.tormevex.sdk.nativeads;

import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the ad SDK: serves no ad, so no response is ever made. These are the members the
 * screens read from a response.
 */
public interface NativeResponse {

    Object getExtra(String key);

    String getMainImageUrl();

    String getIconUrl();

    String getCreativeId();

    boolean isDownloadApp();

    boolean isQQNative();

    QQBanner getQQBanner();

    ImageView getBannerView();

    void recordImpression(View view);

    void close();

    /** The banner a response may carry. */
    interface QQBanner {

        ImageView getIconView();

        boolean performClick();
    }
}
