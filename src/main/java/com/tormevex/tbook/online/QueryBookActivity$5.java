package com.tormevex.tbook.online;

import android.view.KeyEvent;
import android.view.View;

class QueryBookActivity$5 implements View.OnKeyListener {
    final QueryBookActivity this$0;

    QueryBookActivity$5(QueryBookActivity queryBookActivity) {
        this.this$0 = queryBookActivity;
    }

    /**
     * The enter key searches once, on its press; other keys go on to the box.
     */
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            this.this$0.relativeGridView.setVisibility(View.GONE);
            this.this$0.loadData();
        }
        return true;
    }
}
