/*
 * One-shot layout listener that builds a HighLight overlay around ttsBtn, shows it and sets
 * isHighLight.
 */
package com.tormevex.tbook.online;

import android.graphics.Color;
import android.view.ViewTreeObserver;

import com.tormevex.tbook.R;
import com.tormevex.tbook.hightlight.HighLight;

class TxtBookBrowserActivity$43$1 implements ViewTreeObserver.OnGlobalLayoutListener {
	final TxtBookBrowserActivity$43 pageListener;

	TxtBookBrowserActivity$43$1(TxtBookBrowserActivity$43 pageListener) {
		this.pageListener = pageListener;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {

		// The overlay is kept on the activity so that $43$1$1 can remove it on click; $43$1$2
		// places the tip layout next to the target.
		pageListener.activity.highLightTts = new HighLight(pageListener.activity)
				.maskColor(Color.parseColor("#55FFFFFF"))
				.padding(15.0f).borderType(HighLight.MyType.FULL_LINE).intercept(true)
				.setClickCallback(new TxtBookBrowserActivity$43$1$1(this))
				//这里的view就是目标view
				.addHighLight(R.id.ttsBtn, R.layout.txt_tts_hight_light_text, new TxtBookBrowserActivity$43$1$2(this), HighLight.MyShape.CIRCULAR);
				
		pageListener.activity.highLightTts.show();
		pageListener.activity.isHighLight = true;

		// Unregistering here stops later layout passes from building and showing another overlay.
		pageListener.activity.ttsBtn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
