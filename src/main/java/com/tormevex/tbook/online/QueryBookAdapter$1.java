package com.tormevex.tbook.online;

import android.view.View;

import com.tormevex.tbook.R;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

class QueryBookAdapter$1 implements View.OnClickListener {
    final QueryBookAdapter this$0;
    private final Book book;
    private final QueryBookAdapter.ViewHolder viewHolder;

    QueryBookAdapter$1(QueryBookAdapter queryBookAdapter, Book book, QueryBookAdapter.ViewHolder viewHolder) {
        this.this$0 = queryBookAdapter;
        this.book = book;
        this.viewHolder = viewHolder;
    }

    /**
     * The save button takes the book off the shelf when it is there and puts it on otherwise; the
     * icon follows.
     */
    public void onClick(View view) {
        BookHSQLDataMan db = BookHSQLDataMan.getDbDataManager();
        if (db.isExistBook(this.book.getId())) {
            db.deleteFavoriteBook(this.book);
            this.viewHolder.saveBtn.setImageResource(R.drawable.rbook_save_no);
        } else {
            db.saveFavoriteBook(this.book);
            this.viewHolder.saveBtn.setImageResource(R.drawable.rbook_save);
        }
    }
}
