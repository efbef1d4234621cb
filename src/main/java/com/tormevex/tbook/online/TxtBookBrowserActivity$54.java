/*
 * Click listener that ignores v and calls the activity's onClick as though tv_pagemode were
 * clicked.
 */
package com.tormevex.tbook.online;

import android.view.View;

class TxtBookBrowserActivity$54 implements View.OnClickListener {
	final TxtBookBrowserActivity activity;

	TxtBookBrowserActivity$54(TxtBookBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onClick(activity.tv_pagemode);
	}
}
