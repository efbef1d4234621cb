/*
 * Listener for ad slot 0. Unlike the other slots, it also has an outer adContainer0, which is made
 * visible in both branches. On load, it stores the response in activity.ad0. If the redirect extra
 * matches, it shows qqAdContainer0 and passes appId, posId and the shorter size 340 by 85 to a.a.
 * Otherwise it binds the main image into adImageView0 and shows its close button.
 */
package com.tormevex.tbook.online;

import android.view.View;
import android.view.ViewGroup;

import com.tormevex.base.util.ImageManager;
import com.tormevex.sdk.nativeads.NativeErrorCode;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.tbook.a.a;

// 广告0
class TxtBookBrowserActivity$46 implements TataNative.TataNativeListener {
	final TxtBookBrowserActivity activity;

	TxtBookBrowserActivity$46(TxtBookBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNativeLoad(final NativeResponse response) {
		// Storing happens before the null and finishing checks, so ad0 holds the latest response
		// even when it is not displayed.
		activity.ad0 = response;
		if (activity.adImageView0 != null && activity.qqAdContainer0 != null) {
			if (activity.isFinishing()) {
				return;
			}
			if ("qq".equalsIgnoreCase((String) response.getExtra("redirect"))) {
				final String appId = (String) response.getExtra("appId");
				final String posId = (String) response.getExtra("posId");
				// The image path's views are hidden so they do not overlap the container that is
				// shown.
				activity.adImageView0.setVisibility(View.GONE);
				activity.adImageViewClose0.setVisibility(View.GONE);
				activity.qqAdContainer0.setVisibility(View.VISIBLE);
				activity.adContainer0.setVisibility(View.VISIBLE);
				a.a(activity,
						new ViewGroup[] { activity.qqAdContainer0 }, appId,
						posId, 340, 85);
			} else {
				// The impression is recorded against adImageView0, the view that shows the image.
				activity.ad0.recordImpression(activity.adImageView0);
				// 绑定广告
				ImageManager.bindImage(activity.adImageView0,
						response.getMainImageUrl());
				activity.adImageView0.setVisibility(View.VISIBLE);
				activity.adImageViewClose0.setVisibility(View.VISIBLE);
				activity.qqAdContainer0.setVisibility(View.GONE);
				activity.adContainer0.setVisibility(View.VISIBLE);
			}

			// This check uses isSpaceOnlyAd0 rather than a slot 1 or slot 2 check. When it is
			// false, all four views, including adContainer0, are hidden after either branch.
			if(!activity.isSpaceOnlyAd0()){
				activity.adImageView0.setVisibility(View.GONE);
				activity.adImageViewClose0.setVisibility(View.GONE);
				activity.qqAdContainer0.setVisibility(View.GONE);
				activity.adContainer0.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onNativeFail(NativeErrorCode errorCode) {
	}

	@Override
	public void onNativeImpression(View view, NativeResponse response) {
		String adId = "" + response.getCreativeId();
	}

	@Override
	public void onNativeClick(View view, NativeResponse response) {
		String adId = "" + response.getCreativeId();
	}
}
