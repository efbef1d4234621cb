/*
 * Background task that passes the activity's current book to saveFavoriteBook on BookHSQLDataMan's
 * database manager. It reads dialogListener.activity.book when the task runs.
 */
package com.tormevex.tbook.online;

import com.tormevex.base.http.ThreadHelper;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

class TxtBookBrowserActivity$48$1 implements ThreadHelper.BackThreadListener {
	final TxtBookBrowserActivity$48 dialogListener;

	TxtBookBrowserActivity$48$1(TxtBookBrowserActivity$48 dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override
	public void background() {
		BookHSQLDataMan.getDbDataManager().saveFavoriteBook(dialogListener.activity.book);
	}
}
