/*
 * Handles the choice in a downloaded book's dialog. Choosing the first entry removes the book's
 * cache from BookHSQLDataMan and BookDataMan, drops its record from BookCacheDataMan, and then
 * reloads the download screen through the item listener's activity.
 */
package com.tormevex.tbook.online;

import com.tormevex.base.view.SwListDialog;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BookCacheDataMan;
import com.tormevex.tbook.online.data.BookDataMan;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

class DeleteBookCacheListener implements SwListDialog.ItemListener {

    final DownloadBookActivityItemListener itemListener;
    private final Book book;

    DeleteBookCacheListener(DownloadBookActivityItemListener itemListener, Book book) {
        this.itemListener = itemListener;
        this.book = book;
    }

    @Override
    public void click(int index, String name) {
        if (index == 0) {
            BookHSQLDataMan.getDbDataManager().deleteBookCache(book);
            // The id is turned into a string by concatenating it with an empty string, so a null
            // id becomes "null".
            BookDataMan.getBookDataMan().deleteCache(book.getId() + "");
            BookCacheDataMan.getBookDataMan().removeDownload(book.getId() + "");
            itemListener.activity.onLoad();
        }
    }
};
