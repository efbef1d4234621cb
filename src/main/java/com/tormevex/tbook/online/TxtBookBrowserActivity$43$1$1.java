/*
 * Click callback for the ttsBtn highlight guide. It removes the overlay, clears isHighLight and
 * sets first use to false in config, which is the flag $43 checks before it attaches the guide.
 */
package com.tormevex.tbook.online;

import com.tormevex.tbook.hightlight.HighLight;

class TxtBookBrowserActivity$43$1$1 implements HighLight.OnClickCallback {
	final TxtBookBrowserActivity$43$1 layoutListener;

	TxtBookBrowserActivity$43$1$1(TxtBookBrowserActivity$43$1 layoutListener) {
		this.layoutListener = layoutListener;
	}

	@Override
	public void onClick() {
		layoutListener.pageListener.activity.highLightTts.remove();
		layoutListener.pageListener.activity.isHighLight = false;
		
		layoutListener.pageListener.activity.config.setIsFirstUse(false);
	}
}
