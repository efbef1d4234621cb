package com.tormevex.tbook.online;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.tbook.online.data.Book;

class QueryBookActivity$2 implements AdapterView.OnItemClickListener {
    final QueryBookActivity this$0;

    QueryBookActivity$2(QueryBookActivity queryBookActivity) {
        this.this$0 = queryBookActivity;
    }

    /**
     * The position counts ad rows, so only a Book row is reported and opens the detail.
     */
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Object obj = this.this$0.mAdAdapter.getItem(pos);
        if (obj instanceof Book) {
            Book book = (Book) obj;
            StatReportHelper.getIns().reportBookClickByBooks(book);
            BookDetailActivity.toBookDetailActivity(this.this$0, book.getId(), book.getTitle(), book);
        }
    }
}
