/*
 * A plain holder for one bookmark, with a setter for every field and no checks on any of them.
 */
package com.tormevex.tbook.online.data;

/**
 * A bookmark: chapter index and offset, the marked text and when it was set.
 */
public class BookMark {

    private int chapterIndex;
    /**
     * An offset within the chapter named by chapterIndex; only the two together locate the mark.
     */
    private int begin;
    /**
     * The marked text, kept exactly as given; nothing here trims it or limits its length.
     */
    private String label;
    private long time;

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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
