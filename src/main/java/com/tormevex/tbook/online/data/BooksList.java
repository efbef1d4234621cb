package com.tormevex.tbook.online.data;

import java.util.List;

/** A list of books under datas. */
public class BooksList {

    private List<Book> datas;

    public List<Book> getDatas() {
        return datas;
    }

    public void setDatas(List<Book> datas) {
        this.datas = datas;
    }
}
