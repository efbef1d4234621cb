/*
 * Background task that writes a fetched book mall into the shared book data cache, keyed by the
 * cache key of the fragment reached through the creating result listener.
 */
package com.fennovan.qbread;

import com.tormevex.base.http.ThreadHelper;
import com.tormevex.tbook.online.data.BookDataMan;
import com.tormevex.tbook.online.data.BookMall;

class CacheMallTask implements ThreadHelper.BackThreadListener {
	final MallResultListener mallResultListener;
	private final BookMall data;

	CacheMallTask(MallResultListener result, BookMall bookMall) {
		this.mallResultListener = result;
		this.data = bookMall;
	}

	@Override
	public void background() {
		BookDataMan.getBookDataMan().putCacheBookMall(this.mallResultListener.mallFragment.cacheKey, data);
	}
}
