/*
 * Touch listener for the page widget. A center tap toggles the reading settings, side taps turn
 * pages through the activity, and cancel calls cancelPage on the controller. While isSpeech is
 * set, center does nothing and both page calls return false.
 */
package com.tormevex.tbook.online;

import com.tormevex.tbook.local.PageWidget;

class TxtBookBrowserActivity$43 implements PageWidget.TouchListener {
	final TxtBookBrowserActivity activity;

	TxtBookBrowserActivity$43(TxtBookBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void center() {
		if(activity.isSpeech)
			return;
		
		if (activity.isShow) {
			activity.hideReadSetting();
		} else {
			activity.showReadSetting();
			
			// The guide waits for a layout pass of ttsBtn and is attached only when tips are
			// enabled and this is the first use.
			if(BookConfig.isGuideTip && activity.config.getIsFirstUse()){
				activity.ttsBtn.getViewTreeObserver().addOnGlobalLayoutListener(new TxtBookBrowserActivity$43$1(this));
			}
		}
	}

	/**
	 * 上翻页
	 */
	@Override
	public Boolean prePage() {
		if(activity.isSpeech)
			return false;
		else
			return activity._prePage();
	}

	/**
	 * 下翻页
	 */
	@Override
	public Boolean nextPage() {
		if(activity.isSpeech)
			return false;
		else
			return activity._nextPage();
	}

	/**
	 * 取消翻页
	 */
	@Override
	public void cancel() {
		activity.txtBookController.cancelPage();
	}
}
