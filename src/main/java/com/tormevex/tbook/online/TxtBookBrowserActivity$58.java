/*
 * Countdown for TTS mode. Each tick writes the remaining time as mm:ss on rBtnTimeOff5, and
 * finishing calls exitTtsMode.
 */
package com.tormevex.tbook.online;

import android.os.CountDownTimer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class TxtBookBrowserActivity$58 extends CountDownTimer {
	final TxtBookBrowserActivity activity;

	TxtBookBrowserActivity$58(TxtBookBrowserActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");  
		// UTC keeps the local zone offset out of the text, so a remaining time of 125000 ms shows
		// as 02:05.
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date = new Date(millisUntilFinished);
		String dateString = formatter.format(date); 
		activity.rBtnTimeOff5.setText(dateString);
	}
	@Override
	public void onFinish() {
		activity.exitTtsMode();
	}
}
