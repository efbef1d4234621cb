package com.tormevex.tbook.online;

import android.view.View;

class QueryCategoryBookActivity$3 implements View.OnClickListener {
    final QueryCategoryBookActivity this$0;

    QueryCategoryBookActivity$3(QueryCategoryBookActivity queryCategoryBookActivity) {
        this.this$0 = queryCategoryBookActivity;
    }

    /**
     * The download button hands off to BookForwardHelper, with this activity as the context.
     */
    public void onClick(View view) {
        BookForwardHelper.toDownloadBookActivity(this.this$0);
    }
}
