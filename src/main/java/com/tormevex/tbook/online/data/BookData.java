/*
 * A wrapper whose datas holds one book and, for a full fetch, its catalog.
 */
package com.tormevex.tbook.online.data;

/** One book under datas. */
public class BookData {

    private Book datas;

    public Book getDatas() {
        return datas;
    }

    public void setDatas(Book datas) {
        this.datas = datas;
    }
}
