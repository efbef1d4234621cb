package com.tormevex.tbook.online;

import android.view.View;
import android.widget.AdapterView;

class QueryBookActivity$6 implements AdapterView.OnItemClickListener {
    final QueryBookActivity this$0;

    QueryBookActivity$6(QueryBookActivity queryBookActivity) {
        this.this$0 = queryBookActivity;
    }

    /**
     * A related word is put in the box and searched; the related list closes.
     */
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        String word = this.this$0.relativeWordAdapter.getItem(pos);
        this.this$0.queryEditText.setText(word);
        this.this$0.queryEditText.setSelection(word.length());
        this.this$0.relativeGridView.setVisibility(View.GONE);
        this.this$0.loadData();
    }
}
