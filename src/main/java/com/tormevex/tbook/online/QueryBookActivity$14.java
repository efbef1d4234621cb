package com.tormevex.tbook.online;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BooksList;

import java.util.List;

class QueryBookActivity$14 implements HttpModuleHandleListener {
    final QueryBookActivity this$0;

    QueryBookActivity$14(QueryBookActivity queryBookActivity) {
        this.this$0 = queryBookActivity;
    }

    public void onFail(Object arg0, String arg1) {
        this.this$0.isLoading = false;
        this.this$0.mListView.stopLoadMore();
        this.this$0.dismissLoadingView();
    }

    /**
     * The first page replaces the earlier results and ends the loading, so the next scroll asks
     * for page 1; an empty first page switches paging off.
     */
    public void onComplete(Object arg0, Object arg1) {
        List<Book> bookList = ((BooksList) arg1).getDatas();
        this.this$0.clearData();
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
