package com.tormevex.tbook.online;

import com.tormevex.base.http.HttpModuleHandleListener;

import java.util.List;

class QueryBookActivity$11 implements HttpModuleHandleListener {
    final QueryBookActivity this$0;

    QueryBookActivity$11(QueryBookActivity queryBookActivity) {
        this.this$0 = queryBookActivity;
    }

    /**
     * A failed fetch keeps whatever hotwords are already shown, cached or earlier.
     */
    public void onFail(Object req, String msg) {

    }

    public void onComplete(Object req, Object res) {
        List<BookCategoryItem> hotwordsList = (List<BookCategoryItem>) res;
        // The list is filled in place because hotwordAdapter holds this same list object.
        this.this$0.hotwords.clear();
        this.this$0.hotwords.addAll(hotwordsList);
        this.this$0.hotwordAdapter.notifyDataSetChanged();
    }
}
