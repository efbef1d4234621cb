package com.tormevex.tbook.online;

import android.view.View;

class QueryBookActivity$10 implements View.OnClickListener {
    final QueryBookActivity this$0;

    QueryBookActivity$10(QueryBookActivity queryBookActivity) {
        this.this$0 = queryBookActivity;
    }

    /**
     * The close button leaves the screen with the closing transition.
     */
    public void onClick(View view) {
        this.this$0.finish();
        BookForwardHelper.finish(this.this$0);
    }
}
