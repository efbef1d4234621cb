package com.tormevex.tbook.online;

import android.view.View;

import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BookCacheDataMan;

/**
 * Starts caching a row's book, or pauses it while it is queued or being cached.
 */
class DownloadBookOperateClickListener implements View.OnClickListener {

    final DownloadBookAdapter adapter;
    private final Book book;

    DownloadBookOperateClickListener(DownloadBookAdapter adapter, Book book) {
        this.adapter = adapter;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        BookCacheDataMan.getBookDataMan().toggleCacheBook(book);
        adapter.notifyDataSetChanged();
    }
}
