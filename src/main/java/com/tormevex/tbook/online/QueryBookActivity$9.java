package com.tormevex.tbook.online;

import android.view.View;

import com.tormevex.tbook.online.data.HistoryDataMan;

class QueryBookActivity$9 implements View.OnClickListener {
    final QueryBookActivity this$0;

    QueryBookActivity$9(QueryBookActivity queryBookActivity) {
        this.this$0 = queryBookActivity;
    }

    /**
     * The clear button empties the saved history, then the list shows it empty.
     */
    public void onClick(View view) {
        HistoryDataMan.getHistoryDataMan().clearHistoryBookQueryKeywords();
        this.this$0.loadHistorywords();
    }
}
