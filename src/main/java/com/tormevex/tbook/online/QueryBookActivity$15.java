package com.tormevex.tbook.online;

class QueryBookActivity$15 implements Runnable {
    final QueryBookActivity this$0;

    QueryBookActivity$15(QueryBookActivity queryBookActivity) {
        this.this$0 = queryBookActivity;
    }

    public void run() {
        if (this.this$0.progressDialog != null && this.this$0.progressDialog.isShowing()) {
            this.this$0.progressDialog.dismiss();
        }
    }
}
