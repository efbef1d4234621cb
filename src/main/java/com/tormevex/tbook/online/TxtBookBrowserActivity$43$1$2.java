package com.tormevex.tbook.online;

import android.graphics.RectF;

import com.tormevex.tbook.hightlight.HighLight;

class TxtBookBrowserActivity$43$1$2 implements HighLight.OnTipPosCallback {
	final TxtBookBrowserActivity$43$1 layoutListener;

	TxtBookBrowserActivity$43$1$2(TxtBookBrowserActivity$43$1 layoutListener) {
		this.layoutListener = layoutListener;
	}

	@Override
	public void getPos(float 右上角的X,
                       float 右上角的Y, RectF rectF, HighLight.MarginInfo marginInfo) {
		//rectF是目标view的坐标信息
		marginInfo.rightMargin = rectF.width();
		// X is unused. Example: with Y 500 and a 40-high target, bottomMargin becomes 500 - 80 = 420.
		marginInfo.bottomMargin = 右上角的Y - rectF.height() * 2;
	}
}
