package com.tormevex.tbook.online.data;

import java.util.List;

/** One category of the mall: its type, the name it shows and its books. */
public class BookMallCategory {

    private String type;
    private String showType;
    private List<Book> bookIds;

    public String getType() {
        return type;
    }

    public String getShowType() {
        return showType;
    }

    public List<Book> getBookIds() {
        return bookIds;
    }
}
