package com.tormevex.tbook.online;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.tbook.online.data.Book;

class QueryCategoryBookActivity$2 implements AdapterView.OnItemClickListener {
    final QueryCategoryBookActivity this$0;

    QueryCategoryBookActivity$2(QueryCategoryBookActivity queryCategoryBookActivity) {
        this.this$0 = queryCategoryBookActivity;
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
