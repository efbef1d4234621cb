/*
 * Listener for ad slot 2, parallel to slot 1. On load, it stores the response in activity.ad2 and
 * then takes one of two branches. If the redirect extra matches, it shows qqAdContainer2 and hands
 * appId, posId and the size 340 by 190 to a.a. Otherwise it records an impression against
 * adImageView2, binds the main image and shows adImageViewClose2.
 */
package com.tormevex.tbook.online;

import android.view.View;
import android.view.ViewGroup;

import com.tormevex.base.util.ImageManager;
import com.tormevex.sdk.nativeads.NativeErrorCode;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.tbook.a.a;

// 广告2
class TxtBookBrowserActivity$45 implements TataNative.TataNativeListener {
	final TxtBookBrowserActivity activity;

	TxtBookBrowserActivity$45(TxtBookBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNativeLoad(final NativeResponse response) {
		// ad2 is assigned even when a view is null or the activity is finishing; only the view
		// updates are skipped.
		activity.ad2 = response;
		if (activity.adImageView2 != null && activity.qqAdContainer2 != null) {
			if (activity.isFinishing()) {
				return;
			}
			if ("qq".equalsIgnoreCase((String) response.getExtra("redirect"))) {
				final String appId = (String) response.getExtra("appId");
				final String posId = (String) response.getExtra("posId");
				// The image and its close button are hidden here so that only the container
				// occupies the slot.
				activity.adImageView2.setVisibility(View.GONE);
				activity.adImageViewClose2.setVisibility(View.GONE);
				activity.qqAdContainer2.setVisibility(View.VISIBLE);
				a.a(activity,
						new ViewGroup[] { activity.qqAdContainer2 }, appId,
						posId, 340, 190);
			} else {
				activity.ad2.recordImpression(activity.adImageView2);
				// 绑定广告
				ImageManager.bindImage(activity.adImageView2,
						response.getMainImageUrl());
				activity.adImageView2.setVisibility(View.VISIBLE);
				activity.adImageViewClose2.setVisibility(View.VISIBLE);
				activity.qqAdContainer2.setVisibility(View.GONE);
			}

			// If isSpaceAd2 is false, all three views are hidden again after either branch, which
			// overrides the visibility set above.
			if(!activity.isSpaceAd2()){
				activity.adImageView2.setVisibility(View.GONE);
				activity.adImageViewClose2.setVisibility(View.GONE);
				activity.qqAdContainer2.setVisibility(View.GONE);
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
