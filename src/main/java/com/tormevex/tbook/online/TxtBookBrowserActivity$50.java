package com.tormevex.tbook.online;

import android.view.View;

class TxtBookBrowserActivity$50 implements View.OnClickListener {
	final TxtBookBrowserActivity activity;

	TxtBookBrowserActivity$50(TxtBookBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Routes to the shared onClick as if tv_pre itself were clicked.
		activity.onClick(activity.tv_pre);
	}
}
