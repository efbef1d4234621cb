package com.tormevex.tbook.online.data;

/**
 * Where reading of a book stopped: the chapter index and the offset in it.
 */
public class BookInfo {

    private int chapterIndex;
    private int begin;

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }
}
