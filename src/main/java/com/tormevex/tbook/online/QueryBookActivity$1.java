package com.tormevex.tbook.online;

import android.view.View;

import com.tormevex.sdk.nativeads.TataAdAdapter;

class QueryBookActivity$1 implements TataAdAdapter.NativeAdSingleEventListener {
    final QueryBookActivity this$0;

    QueryBookActivity$1(QueryBookActivity queryBookActivity) {
        this.this$0 = queryBookActivity;
    }

    public void onAdImpression(View view, int adPosition) {
    }

    public void onAdClick(View view, int adPosition) {
    }
}
