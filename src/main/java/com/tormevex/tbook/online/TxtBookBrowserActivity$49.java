/*
 * Dialog listener that only finishes the activity, without any of the saving $48 does.
 */
package com.tormevex.tbook.online;

import com.tormevex.base.view.SwDialog;

class TxtBookBrowserActivity$49 implements SwDialog.DialogListener {
	final TxtBookBrowserActivity activity;

	TxtBookBrowserActivity$49(TxtBookBrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handle() {
		activity.finish();
	}
}
