/*
 * One listener is made per row, holding that row's book. A click saves the book as a favourite in
 * the database and confirms with a toast; the list itself is not refreshed.
 */
package com.tormevex.tbook.online;

import android.view.View;

import com.tormevex.base.util.ToastUtils;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

/**
 * Puts a row's book on the shelf.
 */
class DownloadBookSaveClickListener implements View.OnClickListener {

    final DownloadBookAdapter adapter;
    private final Book book;

    DownloadBookSaveClickListener(DownloadBookAdapter adapter, Book book) {
        this.adapter = adapter;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        BookHSQLDataMan.getDbDataManager().saveFavoriteBook(book);
        ToastUtils.show("已添加到书架");
    }
}
