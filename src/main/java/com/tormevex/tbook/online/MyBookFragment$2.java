package com.tormevex.tbook.online;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.tbook.online.data.Book;

/**
 * Click handler for the book list; it opens the tapped book unless the adapter is in edit mode.
 */
class MyBookFragment$2 implements android.widget.AdapterView.OnItemClickListener {
    final MyBookFragment this$0;

    MyBookFragment$2(MyBookFragment myBookFragment) {
        this.this$0 = myBookFragment;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (!this.this$0.mAdapter.isEditable()) {
            // The list also holds ad rows, so the tapped position is mapped back to the book
            // adapter's index first.
            Book book = this.this$0.mAdapter.getItem(this.this$0.mAdAdapter.getOriginalPosition(i));
            if (book != null) {
                TxtBookBrowserActivity.openByBookId(book.getId(), this.this$0.getActivity(), null);
            }
        }
    }
}
