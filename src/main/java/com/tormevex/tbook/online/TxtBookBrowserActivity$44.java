/*
 * Listener for ad slot 1. When a native ad loads, it stores the response in activity.ad and then
 * takes one of two branches. If the redirect extra matches, it shows qqAdContainer and passes
 * appId, posId and the size 340 by 190 to a.a. Otherwise it records an impression, binds the main
 * image into adImageView and shows the close button.
 */
package com.tormevex.tbook.online;

import android.view.View;
import android.view.ViewGroup;

import com.tormevex.base.util.ImageManager;
import com.tormevex.sdk.nativeads.NativeErrorCode;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.tbook.a.a;

// 广告1
class TxtBookBrowserActivity$44 implements TataNative.TataNativeListener {
	final TxtBookBrowserActivity activity;

	TxtBookBrowserActivity$44(TxtBookBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNativeLoad(final NativeResponse response) {
		// The response is stored before the view and finishing checks, so activity.ad is set even
		// when nothing is shown.
		activity.ad = response;
		if (activity.adImageView != null && activity.qqAdContainer != null) {
			if (activity.isFinishing()) {
				return;
			}
			if ("qq".equalsIgnoreCase((String) response.getExtra("redirect"))) {
				final String appId = (String) response.getExtra("appId");
				final String posId = (String) response.getExtra("posId");
				// The image view and the container are mutually exclusive, so each branch hides
				// the other branch's views.
				activity.adImageView.setVisibility(View.GONE);
				activity.adImageViewClose.setVisibility(View.GONE);
				activity.qqAdContainer.setVisibility(View.VISIBLE);
				a.a(activity,
						new ViewGroup[] {activity.qqAdContainer}, appId,
						posId, 340, 190);
			} else {
				activity.ad.recordImpression(activity.adImageView);
				// 绑定广告
				ImageManager.bindImage(activity.adImageView,
						response.getMainImageUrl());
				activity.adImageView.setVisibility(View.VISIBLE);
				activity.adImageViewClose.setVisibility(View.VISIBLE);
				activity.qqAdContainer.setVisibility(View.GONE);
			}

			// This check runs after either branch, so if isSpaceAd1 is false the slot ends up
			// hidden no matter which branch set it up.
			if(!activity.isSpaceAd1()){
				activity.adImageView.setVisibility(View.GONE);
				activity.adImageViewClose.setVisibility(View.GONE);
				activity.qqAdContainer.setVisibility(View.GONE);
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
