/*
 * Background task that passes the captured book's id to updateBookReaded on BookHSQLDataMan's
 * database manager; book must be non-null.
 */
package com.tormevex.tbook.online;

import com.tormevex.base.http.ThreadHelper;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

class TxtBookBrowserActivity$5 implements ThreadHelper.BackThreadListener {
	private final Book book;

	TxtBookBrowserActivity$5(Book book) {
		this.book = book;
	}

	@Override
	public void background() {
		BookHSQLDataMan.getDbDataManager().updateBookReaded(book.getId());
	}
}
