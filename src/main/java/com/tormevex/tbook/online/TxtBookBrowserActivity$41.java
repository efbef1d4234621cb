/*
 * Routes the controller's ad events to the activity. showAd passes on only the height h and drops
 * page. hideAd hides the image, container and close views of all four ad slots: 0, 1, 2 and Big.
 */
package com.tormevex.tbook.online;

import android.view.View;

class TxtBookBrowserActivity$41 implements TxtBookController.AdEvent {
	final TxtBookBrowserActivity activity;

	TxtBookBrowserActivity$41(TxtBookBrowserActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 显示广告
	 */
	@Override
	public void showAd(int page, float h) {
		activity.showAd(h);
	}
	
	/**
	 * 隐藏广告
	 */
	@Override
	public void hideAd() {
		activity.adImageView.setVisibility(View.GONE);
		activity.qqAdContainer.setVisibility(View.GONE);
		activity.adImageView2.setVisibility(View.GONE);
		activity.qqAdContainer2.setVisibility(View.GONE);
		
		activity.adImageViewClose2.setVisibility(View.GONE);
		activity.adImageViewClose.setVisibility(View.GONE);

		activity.adImageViewCloseBig.setVisibility(View.GONE);
		activity.qqAdContainerBig.setVisibility(View.GONE);
		activity.adImageViewBig.setVisibility(View.GONE);
		
		// Slot 0 also has an outer adContainer0, so that container is hidden along with the views
		// inside it.
		activity.adImageView0.setVisibility(View.GONE);
		activity.qqAdContainer0.setVisibility(View.GONE);
		activity.adImageViewClose0.setVisibility(View.GONE);
		activity.adContainer0.setVisibility(View.GONE);
	}
}
