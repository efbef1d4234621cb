package com.tormevex.tbook.online.data;

import java.util.List;

/** A list of books as the API sends it, under novels. */
public class BookList {

    private List<Book> novels;

    public List<Book> getNovels() {
        return novels;
    }
}
