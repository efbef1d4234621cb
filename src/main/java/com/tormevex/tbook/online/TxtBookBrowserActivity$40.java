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
		// Sends the page progress to mHandler as a boxed Float under MESSAGE_CHANGEPROGRESS.
		Message msg = new Message();
		msg.what = TxtBookBrowserActivity.MESSAGE_CHANGEPROGRESS;
		msg.obj = progress;
		activity.mHandler.sendMessage(msg);
	}
}
