package com.tormevex.tbook.online;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BooksList;

import java.util.List;

class QueryBookActivity$13 implements HttpModuleHandleListener {
    final QueryBookActivity this$0;

    QueryBookActivity$13(QueryBookActivity queryBookActivity) {
        this.this$0 = queryBookActivity;
    }

    /**
     * A failure stops the indicator; the same page is asked for again on the next scroll.
     */
    public void onFail(Object req, String error) {
        this.this$0.isLoading = false;
        this.this$0.mListView.stopLoadMore();
        this.this$0.dismissLoadingView();
    }

    /**
     * A page is appended and the next one becomes due; an empty page is the end and switches
     * paging off.
     */
    public void onComplete(Object req, Object res) {
        List<Book> bookList = ((BooksList) res).getDatas();
        if (bookList == null || bookList.size() == 0) {
            this.this$0.mListView.setPullLoadEnable(false);
        } else {
            this.this$0.mAdapter.updateTailNews(bookList);
            this.this$0.page++;
        }
        this.this$0.isLoading = false;
        this.this$0.mListView.stopLoadMore();
        this.this$0.dismissLoadingView();
    }
}
