/*
 * Changes one field of a book's saved BookInfo at a time. Each change reads the stored value
 * through BookDataMan, sets the field and writes the whole object back as JSON.
 */
package com.tormevex.tbook.online.data;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;

/**
 * The reading position of one book, kept as its BookInfo under the preference
 * BookDataMan.getlocalBookInfo reads.
 */
public class BookPreferences {

    private final String name;

    public BookPreferences(String name) {
        this.name = name;
    }

    public void saveIndex(int index) {
        // The lock is on the class, not the instance, so two BookPreferences for the same book
        // cannot interleave and lose each other's change.
        synchronized (BookPreferences.class) {
            BookInfo info = read();
            info.setChapterIndex(index);
            write(info);
        }
    }

    public void saveBegin(int begin) {
        synchronized (BookPreferences.class) {
            BookInfo info = read();
            info.setBegin(begin);
            write(info);
        }
    }

    private BookInfo read() {
        return BookDataMan.getBookDataMan().getlocalBookInfo(name);
    }

    private void write(BookInfo info) {
        // The key is the prefix plus name, so each book has its own entry.
        SuperDataMan.savePref("config_book_bookinfo_" + name, ETMan.getMananger().getGson().toJson(info));
    }
}
