/*
 * Listener for the big ad slot. On load, it stores the response in activity.adBig. If the redirect
 * extra matches, it shows qqAdContainerBig and passes a.a a width of 340 with a height taken from
 * the page rather than a fixed number. Otherwise it records an impression, binds the main image
 * into adImageViewBig and shows adImageViewCloseBig. Finally, if isBigSpaceAd is false, all three
 * views are hidden.
 */
package com.tormevex.tbook.online;

import android.view.View;
import android.view.ViewGroup;

import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.sdk.nativeads.NativeErrorCode;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.tbook.a.a;

// 广告3
class TxtBookBrowserActivity$47 implements TataNative.TataNativeListener {
	final TxtBookBrowserActivity activity;

	TxtBookBrowserActivity$47(TxtBookBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNativeLoad(final NativeResponse response) {
		// adBig is set before the checks, so it holds the response even if the activity is
		// finishing or a view is null.
		activity.adBig = response;
		if (activity.adImageViewBig != null && activity.qqAdContainerBig != null) {
			if (activity.isFinishing()) {
				return;
			}
			if ("qq".equalsIgnoreCase((String) response.getExtra("redirect"))) {
				final String appId = (String) response.getExtra("appId");
				final String posId = (String) response.getExtra("posId");
				activity.adImageViewBig.setVisibility(View.GONE);
				activity.adImageViewCloseBig.setVisibility(View.GONE);
				activity.qqAdContainerBig.setVisibility(View.VISIBLE);
				
				// The cast to int drops the fraction before the value is widened back to float;
				// for example, a visible height of 1200.7 becomes 1200.0.
				float h = (int) activity.txtBookController.getVisibleHeight();
				
				// DensityUtil.px2dip converts the pixel height to dip, and that result is the
				// height handed to a.a alongside the fixed width of 340.
				int h2 = DensityUtil.px2dip(activity, h);
				a.a(activity,
						new ViewGroup[] { activity.qqAdContainerBig }, appId,
						posId, 340, h2);
			} else {
				activity.adBig.recordImpression(activity.adImageViewBig);
				// 绑定广告
				ImageManager.bindImage(activity.adImageViewBig,
						response.getMainImageUrl());
				activity.adImageViewBig.setVisibility(View.VISIBLE);
				activity.adImageViewCloseBig.setVisibility(View.VISIBLE);
				activity.qqAdContainerBig.setVisibility(View.GONE);
			}
			
			// This runs after either branch, so a false isBigSpaceAd leaves the slot hidden
			// whichever branch showed it.
			if(!activity.isBigSpaceAd()){
				activity.adImageViewBig.setVisibility(View.GONE);
				activity.adImageViewCloseBig.setVisibility(View.GONE);
				activity.qqAdContainerBig.setVisibility(View.GONE);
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
