/*
 * A click opens the type-query screen for the row's book, passing its type as both arguments. The
 * adapter's context is cast to Activity, so the adapter must have been built with an Activity.
 */
package com.tormevex.tbook.online;

import android.app.Activity;
import android.view.View;

import com.tormevex.tbook.online.data.Book;

/**
 * Opens the list of a row's book type.
 */
class DownloadBookTypeClickListener implements View.OnClickListener {

    final DownloadBookAdapter adapter;
    private final Book book;

    DownloadBookTypeClickListener(DownloadBookAdapter adapter, Book book) {
        this.adapter = adapter;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        BookForwardHelper.toQueryTypeBookActivity((Activity) adapter.getContext(), book.getType(), book.getType());
    }
}
