package com.tormevex.tbook.online;

import android.view.View;

import com.tormevex.base.http.HttpModuleHandleListener;

import java.util.List;

class QueryBookActivity$12 implements HttpModuleHandleListener {
    final QueryBookActivity this$0;
    final String keyword;

    QueryBookActivity$12(QueryBookActivity queryBookActivity, String keyword) {
        this.this$0 = queryBookActivity;
        this.keyword = keyword;
    }

    /**
     * A failure leaves the related words as they are.
     */
    public void onFail(Object req, String msg) {

    }

    /**
     * A late reply is dropped: the box holds other text by now, or this word has been searched.
     */
    public void onComplete(Object req, Object res) {
        if (!this.keyword.equals(this.this$0.queryEditText.getText().toString())
                || this.keyword.equals(this.this$0.query)) {
            return;
        }
        List<String> words = ((RelativeKeywords) res).getDatas();
        this.this$0.relativeList.clear();
        this.this$0.relativeList.addAll(words);
        this.this$0.relativeWordAdapter.notifyDataSetChanged();
        this.this$0.relativeGridView.setVisibility(words.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
