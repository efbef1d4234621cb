package com.tormevex.tbook.online;

import android.view.View;

import com.tormevex.sdk.nativeads.TataAdAdapter;

class QueryCategoryBookActivity$1 implements TataAdAdapter.NativeAdSingleEventListener {
    final QueryCategoryBookActivity this$0;

    QueryCategoryBookActivity$1(QueryCategoryBookActivity queryCategoryBookActivity) {
        this.this$0 = queryCategoryBookActivity;
    }

    public void onAdImpression(View view, int adPosition) {
    }

    public void onAdClick(View view, int adPosition) {
    }
}
