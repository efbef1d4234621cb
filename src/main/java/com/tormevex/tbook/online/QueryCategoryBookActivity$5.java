package com.tormevex.tbook.online;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BooksList;

import java.util.List;

class QueryCategoryBookActivity$5 implements HttpModuleHandleListener {
    final QueryCategoryBookActivity this$0;

    QueryCategoryBookActivity$5(QueryCategoryBookActivity queryCategoryBookActivity) {
        this.this$0 = queryCategoryBookActivity;
    }

    /**
     * On failure the indicator stops and the page steps back, so the next pull asks for it again;
     * the pull-load setting stays unchanged.
     */
    public void onFail(Object req, String error) {
        this.this$0.page--;
        this.this$0.mListView.stopLoadMore();
    }

    public void onComplete(Object req, Object res) {
        List<Book> bookList = ((BooksList) res).getDatas();
        // A null or empty page means the end: paging is switched off and a toast is shown.
        if (bookList == null || bookList.size() == 0) {
            this.this$0.mListView.setPullLoadEnable(false);
            ToastUtils.show("没有书籍啦");
        } else {
            // Non-empty pages are appended at the end, and paging stays on for the next one.
            this.this$0.mAdapter.updateTailNews(bookList);
            this.this$0.mListView.setPullLoadEnable(true);
        }
        this.this$0.mListView.stopLoadMore();

    }
}
