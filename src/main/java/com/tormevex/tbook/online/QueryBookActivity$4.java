package com.tormevex.tbook.online;

import android.view.View;

class QueryBookActivity$4 implements View.OnClickListener {
    final QueryBookActivity this$0;

    QueryBookActivity$4(QueryBookActivity queryBookActivity) {
        this.this$0 = queryBookActivity;
    }

    /**
     * The search button searches what the box holds.
     */
    public void onClick(View view) {
        this.this$0.relativeGridView.setVisibility(View.GONE);
        this.this$0.loadData();
    }
}
