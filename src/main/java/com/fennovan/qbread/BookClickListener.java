/*
 * Opens the detail screen for the book bound at construction when its view is clicked, using the
 * activity of the fragment behind the adapter and the book's id and title.
 */
package com.fennovan.qbread;

import android.view.View;

import com.tormevex.tbook.online.BookDetailActivity;
import com.tormevex.tbook.online.data.Book;

class BookClickListener implements View.OnClickListener {
	final BookTopByMaleFragment.BookAdapter bookAdapter;
	private final Book book;

	BookClickListener(BookTopByMaleFragment.BookAdapter bookAdapter, Book book) {
		this.bookAdapter = bookAdapter;
		this.book = book;
		
	}

	@Override
	public void onClick(View v) {

		BookDetailActivity.toBookDetailActivity(this.bookAdapter.mallFragment.getActivity(), book.getId(),
				book.getTitle(), book);
	}
}
