package com.tormevex.tbook.online.data;

import com.tormevex.tbook.online.db.BookHSQLDataMan;

/**
 * What the local data says of a book: whether it is on the shelf, and how far it has been read
 * (the chapter index reached).
 */
public class BookService {

    public boolean isExistBook(Long id) {
        return BookHSQLDataMan.getDbDataManager().isExistBook(id);
    }

    public int getRate(Long id) {
        return BookDataMan.getBookDataMan().getlocalBookInfo(String.valueOf(id)).getChapterIndex();
    }
}
