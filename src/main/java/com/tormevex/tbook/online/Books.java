package com.tormevex.tbook.online;

import com.tormevex.tbook.online.data.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the mall: a category header (type and showType set) or up to three books.
 */
public class Books {

    private String type;
    private String showType;
    private List<Book> books = new ArrayList<Book>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public List<Book> getBooks() {
        return books;
    }
}
