package com.tormevex.tbook.online;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class QueryBookActivity$8 implements TextWatcher {
    final QueryBookActivity this$0;

    QueryBookActivity$8(QueryBookActivity queryBookActivity) {
        this.this$0 = queryBookActivity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Typing asks for related words; an emptied box closes them and shows the hotwords and the
     * history again, with the words searched since.
     */
    public void afterTextChanged(Editable s) {
        String word = s.toString();
        if (TextUtils.isEmpty(word.trim())) {
            this.this$0.relativeGridView.setVisibility(View.GONE);
            this.this$0.hotwordPanel.setVisibility(View.VISIBLE);
            this.this$0.loadHistorywords();
        } else {
            this.this$0.loadRelativeWord(word);
        }
    }
}
