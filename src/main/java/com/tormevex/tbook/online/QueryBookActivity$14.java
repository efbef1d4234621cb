package com.tormevex.tbook.online;

/**
 * The first page of a search: as any page, but it replaces the earlier results first.
 */
class QueryBookActivity$14 extends QueryBookActivity$13 {

    QueryBookActivity$14(QueryBookActivity queryBookActivity) {
        super(queryBookActivity);
    }

    public void onComplete(Object req, Object res) {
        this.this$0.clearData();
        super.onComplete(req, res);
    }
}
