package com.tormevex.tbook.online;

import android.os.Message;

class TxtBookBrowserActivity$40 implements TxtBookController.PageEvent {
	final TxtBookBrowserActivity activity;

	TxtBookBrowserActivity$40(TxtBookBrowserActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 翻页
	 */
	@Override
	public void changeProgress(float progress) {
		// Sends the page progress to mHandler as a boxed Float under what = 1.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = progress;
		activity.mHandler.sendMessage(msg);
	}
}
