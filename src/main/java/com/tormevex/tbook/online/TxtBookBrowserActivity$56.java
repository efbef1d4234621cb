/*
 * Click listener that ignores v and calls the activity's onClick as though btnExitTts were
 * clicked.
 */
package com.tormevex.tbook.online;

import android.view.View;

class TxtBookBrowserActivity$56 implements View.OnClickListener {
	final TxtBookBrowserActivity activity;

	TxtBookBrowserActivity$56(TxtBookBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onClick(activity.btnExitTts);
	}
}
