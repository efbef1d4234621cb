/*
 * Holds one book as Gson reads it from the API or from the database's stored JSON, and is
 * Serializable so it can travel in intents. Most fields have only getters and are filled by
 * parsing; setters exist for id, title, voted, rate and the catalog.
 */
package com.tormevex.tbook.online.data;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A book as the API sends it, with its catalog when asked for; passed between screens in intents.
 */
public class Book implements Serializable {

    private Long id;
    private Long stbId;
    private String title;
    private String author;
    private String subtitle;
    private String mainImage;
    private String category;
    private String type;
    /** "完结" once finished */
    private String bookType;
    private String source;
    private String rawUrl;
    private String userName;
    private String photoUrl;
    private Integer chapterNum;
    /** text size in bytes */
    private Long size;
    private Long updateTime;
    private int newMsgType;
    private boolean voted;
    private int rate;
    /**
     * Starts as an empty list rather than null, so a book built without a catalog can still be
     * iterated; a JSON null would still replace it.
     */
    private List<BookChapter> chapters = new ArrayList<BookChapter>();

    /** The size for display, e.g. "356.2K" or "1.5M". */
    public String toBookSizeStr() {
        // A null size counts as 0 bytes and gives "0.0K". Kilobytes are size / 1024: for example,
        // 364,749 bytes is 356.2 K.
        double k = (size == null ? 0 : size) / 1024.0;
        DecimalFormat df = new DecimalFormat("#0.0");
        // Below 1024 K the kilobytes are shown; otherwise they are divided again for megabytes, so
        // 1,572,864 bytes is 1536 K and is shown as "1.5M". The pattern #0.0 keeps one decimal and
        // at least one whole digit, so 512 bytes shows "0.5K".
        return k < 1024 ? df.format(k) + "K" : df.format(k / 1024) + "M";
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStbId() {
        return stbId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getMainImage() {
        return mainImage;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public String getBookType() {
        return bookType;
    }

    public String getSource() {
        return source;
    }

    public String getRawUrl() {
        return rawUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public Integer getChapterNum() {
        return chapterNum;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public int getNewMsgType() {
        return newMsgType;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public List<BookChapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<BookChapter> chapters) {
        this.chapters = chapters;
    }
}
