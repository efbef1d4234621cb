package com.tormevex.tbook.online.data;

import java.util.List;

/** The reader's recommended books as the API sends them, under novels. */
public class BookActivityList {

    private List<Book> novels;

    public List<Book> getNovels() {
        return novels;
    }
}
