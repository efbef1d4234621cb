package com.tormevex.tbook.online;

import android.app.Activity;
import android.view.View;

import com.tormevex.tbook.online.data.Book;

class QueryBookAdapter$2 implements View.OnClickListener {
    final QueryBookAdapter this$0;
    private final Book book;

    QueryBookAdapter$2(QueryBookAdapter queryBookAdapter, Book book) {
        this.this$0 = queryBookAdapter;
        this.book = book;
    }

    /**
     * The type button opens the list of the book's type, titled with it.
     */
    public void onClick(View view) {
        BookForwardHelper.toQueryTypeBookActivity((Activity) this.this$0.getContext(), this.book.getType(),
                this.book.getType());
    }
}
