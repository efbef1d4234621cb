package com.tormevex.tbook.online;

import android.view.View;

class QueryCategoryBookActivity$4 implements View.OnClickListener {
    final QueryCategoryBookActivity this$0;

    QueryCategoryBookActivity$4(QueryCategoryBookActivity queryCategoryBookActivity) {
        this.this$0 = queryCategoryBookActivity;
    }

    /**
     * The search button hands off to BookForwardHelper.toQueryBookActivity with this activity.
     */
    public void onClick(View view) {
        BookForwardHelper.toQueryBookActivity(this.this$0);
    }
}
