package com.tormevex.tbook.online.data;

import java.util.List;

/** The mall: its categories under datas. */
public class BookMall {

    private List<BookMallCategory> datas;

    public List<BookMallCategory> getDatas() {
        return datas;
    }
}
