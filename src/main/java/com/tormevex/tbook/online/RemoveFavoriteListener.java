/*
 * Handles the bookshelf long-press dialog. Index 0, the only entry offered, deletes the Book from
 * the favorites in BookHSQLDataMan. It then reloads the grid through the activity reached via the
 * long-click listener.
 */
package com.tormevex.tbook.online;

import com.tormevex.base.view.SwListDialog;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

class RemoveFavoriteListener implements SwListDialog.ItemListener {

    final BookItemLongClickListener longClickListener;
    private final Book book;

    RemoveFavoriteListener(BookItemLongClickListener longClickListener, Book book) {
        this.longClickListener = longClickListener;
        this.book = book;
    }

    @Override
    public void click(int index, String name) {
        if (index == 0) {
            // 从书架移除
            BookHSQLDataMan.getDbDataManager().deleteFavoriteBook(book);
            // The reload follows the delete so the grid shows the current favorites.
            longClickListener.activity.onLoad();
        }
    }
}
