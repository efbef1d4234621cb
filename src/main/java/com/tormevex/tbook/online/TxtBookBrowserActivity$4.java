/*
 * Handles the result of a book-data HTTP request. When the result holds a non-null data list, it
 * opens the reader through openBookActivity and stores bookView in the static BOOKVIEW field. When
 * the request fails or the data is missing, it shows a toast and closes bookView.
 */
package com.tormevex.tbook.online;

import android.app.Activity;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.tbook.online.data.BookData;

class TxtBookBrowserActivity$4 implements HttpModuleHandleListener {
	private final BookView bookView;
	private final Activity activity;
	
	TxtBookBrowserActivity$4(BookView bookView, Activity activity) {
		this.bookView = bookView;
		this.activity = activity;
	}
	
	@Override
	public void onFail(Object from, String error) {
		ToastUtils.show("加载错误");
		if(bookView != null) bookView.closeBook();
		
	}

	@Override
	public void onComplete(final Object from, final Object obj) {
		// A null result goes to the else branch, the same as a result whose getDatas is null.
		BookData data = ((BookData)obj);
		if (data != null && data.getDatas() != null) {
			TxtBookBrowserActivity.openBookActivity(data.getDatas(), activity);
			TxtBookBrowserActivity.BOOKVIEW = bookView;
		} else {
			ToastUtils.show("该书不存在或已下架");
			if(bookView != null) bookView.closeBook();
		}
	}
}
