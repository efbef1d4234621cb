/*
 * Confirm handler of the add-to-shelf dialog. It shows a toast, runs the save through ThreadHelper
 * as $48$1, and passes d.a the product's favor key with an id-title label. It then finishes the
 * activity.
 */
package com.tormevex.tbook.online;

import com.tormevex.base.UserConfig;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.SwDialog;
import com.tormevex.stat.a.d;

import java.util.HashMap;

class TxtBookBrowserActivity$48 implements SwDialog.DialogListener {
	final TxtBookBrowserActivity activity;

	TxtBookBrowserActivity$48(TxtBookBrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handle() {
		ToastUtils.show("已添加到书架");
		ThreadHelper.run(new TxtBookBrowserActivity$48$1(this));
		d.a(activity, UserConfig.product + "_dushu_favor_book", 
				activity.book.getId() + "-" + activity.book.getTitle(), new HashMap<>());
		activity.finish();
	}
}
