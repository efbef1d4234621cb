/*
 * A wrapper whose datas holds the chapter a chapter request returns, with its text in content.
 */
package com.tormevex.tbook.online.data;

/** One chapter under datas. */
public class BookChapterData {

    private BookChapter datas;

    public BookChapter getDatas() {
        return datas;
    }

    public void setDatas(BookChapter datas) {
        this.datas = datas;
    }
}
