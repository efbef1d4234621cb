/*
 * Click listener that ignores v and calls the activity's onClick as though tv_directory were
 * clicked.
 */
package com.tormevex.tbook.online;

import android.view.View;

class TxtBookBrowserActivity$52 implements View.OnClickListener {
	final TxtBookBrowserActivity activity;

	TxtBookBrowserActivity$52(TxtBookBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onClick(activity.tv_directory);
	}
}
