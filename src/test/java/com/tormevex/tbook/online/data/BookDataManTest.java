/*
 * Exercises BookDataMan end to end through its asynchronous callbacks: one test fetches book 1,
 * then a chapter picked from that book's catalog, two pages of a category search, the
 * relevant-book cache, bookmarks, the saved reading position and the QBRead book mall, and the
 * other checks that id 999 ends in onFail. Each request is handed a fresh Result as its listener,
 * and the test blocks in Result.await until a callback has fired. Later steps use earlier answers,
 * so the steps must stay in this order.
 */
package com.tormevex.tbook.online.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennovan.qbread.data.QBReadBookDataMan;
import com.tormevex.ApiServer;
import com.tormevex.Await;
import com.tormevex.Fresh;
import com.tormevex.base.http.HttpModuleHandleListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** BookDataMan's and QBReadBookDataMan's calls against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookDataManTest {

    @Rule
    public Fresh fresh = new Fresh();

    @Rule
    public ApiServer api = new ApiServer();

    private final BookDataMan man = BookDataMan.getBookDataMan();

    /** The object the listener was handed, or the failure. */
    static class Result implements HttpModuleHandleListener {
        Object res;
        String error;
        /**
         * Both callbacks set this only after storing res or error, so once await returns, the
         * stored field is already filled.
         */
        boolean done;

        @Override
        public void onComplete(Object req, Object res) {
            this.res = res;
            done = true;
        }

        @Override
        public void onFail(Object req, String error) {
            this.error = error;
            done = true;
        }

        /**
         * Returns this so the answer can be read in the same expression, as in ((BookData)
         * r.await().res).
         */
        Result await() {
            Await.until(() -> done);
            return this;
        }
    }

    @Test
    public void booksChaptersSearchBookmarksAndPositionComeAndGo() {
        Result r = new Result();
        man.pullBookByBookId(1L, r);
        Book book = ((BookData) r.await().res).getDatas();
        assertEquals(Long.valueOf(1), book.getId());
        // The chapter count must agree with the catalog's length, and more than one chapter is
        // needed because get(1) below takes the second.
        assertEquals(book.getChapterNum().intValue(), book.getChapters().size());
        assertTrue(book.getChapters().size() > 1);

        BookChapter second = book.getChapters().get(1);
        r = new Result();
        // Uses the id of the second catalog chapter, so this request depends on the book fetched
        // above.
        man.pullBookChapterByNewUrl(1L, second.getId(), r);
        BookChapter chapter = ((BookChapterData) r.await().res).getDatas();
        assertEquals(second.getName(), chapter.getName());
        assertTrue(chapter.getContent().length() > 100);

        Result page0 = new Result();
        // Both pages are requested before either is awaited, so the two calls run together; page 0
        // must hold exactly 3 books and page 1 none of their ids.
        man.queryBook("玄幻", 0, page0);
        Result page1 = new Result();
        man.queryBook("玄幻", 1, page1);
        List<Book> first = ((BooksList) page0.await().res).getDatas();
        List<Book> next = ((BooksList) page1.await().res).getDatas();
        assertEquals(3, first.size());
        assertFalse(next.isEmpty());
        man.putCacheRelevantBook(first, book);
        assertEquals(first.get(0).getTitle(), man.getCacheRelevantBook("1").get(0).getTitle());
        for (Book b : next) {
            assertEquals("玄幻", b.getCategory());
            for (Book a : first) {
                assertFalse(a.getId().equals(b.getId()));
            }
        }

        man.addBookMarks("1", "第一句", 2, 140);
        // This second add at the same chapter 2 and offset 140 is expected to be ignored: one mark
        // remains and it keeps the first label.
        man.addBookMarks("1", "again", 2, 140);
        assertTrue(man.containBookMarks("1", 2, 140));
        assertEquals(1, man.getBookMarks("1").size());
        assertEquals("第一句", man.getBookMarks("1").get(0).getLabel());
        man.removeBookMarks("1", 2, 140);
        assertFalse(man.containBookMarks("1", 2, 140));

        man.markBookPosition("1", 2, 300);
        // Polls until begin shows 300 instead of reading it right after the call; the chapter
        // index is checked only after that.
        Await.until(() -> man.getlocalBookInfo("1").getBegin() == 300);
        assertEquals(2, man.getlocalBookInfo("1").getChapterIndex());

        r = new Result();
        QBReadBookDataMan.getInstance().pullBookMall("male", r);
        BookMall mall = (BookMall) r.await().res;
        assertTrue(mall.getDatas().size() > 1);
        // The mall entry at index 1 must list books, which is why at least two entries are
        // required above.
        assertFalse(mall.getDatas().get(1).getBookIds().isEmpty());
    }

    @Test
    public void aFailedRequestReachesOnFail() {
        Result r = new Result();
        // Id 999 is expected to fail: res stays null and an error message is set.
        man.pullBookByBookId(999L, r);
        assertNull(r.await().res);
        assertNotNull(r.error);
    }
}
