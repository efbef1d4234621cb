package com.tormevex.tbook.online;

/** A hot search word. */
public class BookCategoryItem {

    private String name;

    public String getName() {
        return name;
    }
}
