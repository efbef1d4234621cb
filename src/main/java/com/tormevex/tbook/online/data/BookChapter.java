package com.tormevex.tbook.online.data;

import java.io.Serializable;

/**
 * One chapter: its id on the server, its number in the book (the name of its cache file), its
 * position in the catalog (from 1), its name and, once loaded, its text.
 */
public class BookChapter implements Serializable {

    private Long id;
    private Long chapter;
    private int index;
    private String name;
    private String content;

    public Long getId() {
        return id;
    }

    public Long getChapter() {
        return chapter;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
