package com.tormevex.tbook.online.data;

import java.util.List;

/** The reader's recommended books under datas. */
public class BookActivityListData {

    private List<Book> datas;

    public List<Book> getDatas() {
        return datas;
    }

    public void setDatas(List<Book> datas) {
        this.datas = datas;
    }
}
