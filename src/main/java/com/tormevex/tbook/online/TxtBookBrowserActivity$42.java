/*
 * Click handler that works only while isSpeech is set. It toggles the TTS settings panel and
 * broadcasts the matching TTS action.
 */
package com.tormevex.tbook.online;

import android.content.Intent;
import android.view.View;

class TxtBookBrowserActivity$42 implements View.OnClickListener {
	final TxtBookBrowserActivity activity;

	TxtBookBrowserActivity$42(TxtBookBrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.isSpeech){
			// Hiding the panel broadcasts resume, and showing it broadcasts pause, so speech stops
			// while the settings are open.
			if (activity.isTtsShow) {
				activity.sendBroadcast(new Intent(TxtBookBrowserActivity.ACTION_TTS_RESUME));				
				activity.hideTtsSetting();
			} else {
				activity.sendBroadcast(new Intent(TxtBookBrowserActivity.ACTION_TTS_PAUSE));
				activity.showTtsSetting();
			}
		}
	}
}
