package com.tormevex.tbook.online;

import android.view.View;
import android.widget.AdapterView;

class QueryBookActivity$7 implements AdapterView.OnItemClickListener {
    final QueryBookActivity this$0;

    QueryBookActivity$7(QueryBookActivity queryBookActivity) {
        this.this$0 = queryBookActivity;
    }

    /**
     * A history word is put in the box and searched again.
     */
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        String word = this.this$0.historyAdapter.getItem(pos);
        this.this$0.queryEditText.setText(word);
        this.this$0.queryEditText.setSelection(word.length());
        this.this$0.relativeGridView.setVisibility(View.GONE);
        this.this$0.loadData();
    }
}
