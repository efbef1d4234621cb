/*
 * Tests BookCacheDataMan against the ApiServer rule. Toggling a book caches all its chapters,
 * counted in the download database, and a cached chapter is then served from its file while the
 * API cannot answer. A second test shows that while one book downloads, another toggled book
 * waits, and toggling either one stops it.
 */
package com.tormevex.tbook.online.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.tormevex.ApiServer;
import com.tormevex.Await;
import com.tormevex.Fresh;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookCacheDataManTest {

    @Rule
    public Fresh fresh = new Fresh();

    @Rule
    public ApiServer api = new ApiServer();

    private final BookCacheDataMan cache = BookCacheDataMan.getBookDataMan();

    @Test
    public void cachesAWholeBookCountingItsChapters() {
        // Removes any earlier cache of book 2 so the count below covers only this download.
        BookDataMan.getBookDataMan().deleteCache("2");
        // Only the id is set; the chapters in the cached copy come from the server.
        Book book = new Gson().fromJson("{\"id\":2}", Book.class);
        cache.toggleCacheBook(book);
        assertTrue(cache.isDownloadingBook(2L));
        Await.until(() -> !cache.isDownloadingBook(2L));

        Book cached = BookDataMan.getBookDataMan().getCacheBook("2");
        int chapters = cached.getChapters().size();
        assertTrue(chapters > 1);
        assertEquals(chapters, BookHSQLDataMan.getDbDataManager().getBookDownloadCount(2L));
        assertEquals(1, BookHSQLDataMan.getDbDataManager().listDownloadBook().size());

        // a cached chapter is read from its file, with no server to ask
        SuperDataMan.savePref("api_url", "http://localhost:1/api?");
        BookChapter last = cached.getChapters().get(chapters - 1);
        final BookChapter[] got = new BookChapter[1];
        // The listener must fire before getBookChapter returns, since got[0] is read right after
        // with no wait.
        cache.getBookChapter(cached, last, new BookCacheDataMan.BookCacheListener() {
            @Override
            public void onResult(BookChapter bookChapter) {
                got[0] = bookChapter;
            }

            @Override
            public void onError(String err) {
            }
        });
        assertTrue(got[0].getContent().length() > 100);
    }

    @Test
    public void aQueuedBookWaitsAndIsPausedByAToggle() {
        Book one = new Gson().fromJson("{\"id\":3}", Book.class);
        Book two = new Gson().fromJson("{\"id\":4}", Book.class);
        // Book 3 is downloading, so book 4 queues behind it.
        cache.toggleCacheBook(one);
        cache.toggleCacheBook(two);
        assertTrue(cache.isWaitingBook(4L));
        // A second toggle on a queued book takes it out of the queue.
        cache.toggleCacheBook(two);
        assertFalse(cache.isWaitingBook(4L));
        // Toggling the running book stops its download.
        cache.toggleCacheBook(one);
        assertFalse(cache.isDownloadingBook(3L));
    }
}
