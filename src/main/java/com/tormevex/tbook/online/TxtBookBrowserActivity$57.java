/*
 * Runnable that sets isDrawLayout, opens the start-side drawer and unlocks it, so the drawer also
 * responds to swipe gestures.
 */
package com.tormevex.tbook.online;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

class TxtBookBrowserActivity$57 implements Runnable {
	final TxtBookBrowserActivity activity;

	TxtBookBrowserActivity$57(TxtBookBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.isDrawLayout = true;
		activity.drawer_layout.openDrawer(Gravity.START);
		activity.drawer_layout.setDrawerLockMode(
				DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
	}
}
