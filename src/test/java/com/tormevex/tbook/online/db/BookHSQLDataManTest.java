/*
 * Checks BookHSQLDataMan's shelf and read history: saving and deleting favourites, lookups by id,
 * and books recorded as read through BookDataMan.updateLocalBook. Short sleeps separate the writes
 * in time, so that newest-first ordering is decided.
 */
package com.tormevex.tbook.online.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.tormevex.Fresh;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BookDataMan;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookHSQLDataManTest {

    @Rule
    public Fresh fresh = new Fresh();

    /**
     * Builds a Book with only an id and a title, parsed by Gson from JSON assembled here.
     */
    private static Book book(long id, String title) {
        return new Gson().fromJson("{\"id\":" + id + ",\"title\":\"" + title + "\"}", Book.class);
    }

    @Test
    public void shelfAndReadHistoryRoundTrip() throws Exception {
        BookHSQLDataMan db = BookHSQLDataMan.getDbDataManager();
        db.saveFavoriteBook(book(1, "甲"));
        // The 2 ms pause makes the second save the later one; the check below expects 乙, saved
        // second, to be listed first.
        Thread.sleep(2);
        db.saveFavoriteBook(book(2, "乙"));
        assertTrue(db.isExistBook(2L));
        assertEquals("乙", db.listFavoriteSimpleBook().get(0).getTitle());
        assertEquals(2, db.listFavoriteSimpleBook().size());

        db.deleteFavoriteBook(book(2, "乙"));
        assertFalse(db.isExistBook(2L));
        // Deleting from the shelf keeps the stored book: isExistBook turns false while getBook
        // still finds it.
        assertEquals("乙", db.getBook(2L).getTitle());
        assertEquals(1, db.listFavoriteSimpleBook().size());
        assertNull(db.getBook(3L));

        // read books are kept off the shelf, newest first
        BookDataMan.getBookDataMan().updateLocalBook(book(3, "丙"));
        Thread.sleep(2);
        BookDataMan.getBookDataMan().updateLocalBook(book(1, "甲"));
        assertFalse(db.isExistBook(3L));
        // The two read books are 3 and the later 1; book 1 was also saved as a favourite above.
        assertEquals(2, db.listReadBook().size());
        assertEquals("甲", db.listReadBook().get(0).getTitle());
    }
}
