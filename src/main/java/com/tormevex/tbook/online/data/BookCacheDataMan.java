package com.tormevex.tbook.online.data;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapter texts from the file cache or else from the server, and whole-book caching: books are
 * queued and cached one at a time, chapter by chapter, in the background, the cached chapters
 * counted in the database.
 */
public class BookCacheDataMan {

    public interface BookCacheListener {
        void onResult(BookChapter bookChapter);

        void onError(String err);
    }

    private static BookCacheDataMan bookCacheDataMan;

    /** Books waiting to be cached, in order. */
    private final List<Book> waiting = new ArrayList<Book>();
    /** The id of the book being cached, or null. */
    private String downloading;

    public static synchronized BookCacheDataMan getBookDataMan() {
        if (bookCacheDataMan == null) {
            bookCacheDataMan = new BookCacheDataMan();
        }
        return bookCacheDataMan;
    }

    /**
     * Fills the chapter's text from its cache file, or fetches it and caches it. The listener is
     * called on the main thread.
     */
    public void getBookChapter(Book book, final BookChapter chapter, final BookCacheListener listener) {
        final String bookId = String.valueOf(book.getId());
        final BookDataMan dataMan = BookDataMan.getBookDataMan();
        if (dataMan.existCacheChapterContentFile(bookId, chapter)) {
            dataMan.getCacheChapterContent(bookId, chapter);
            listener.onResult(chapter);
            return;
        }
        dataMan.pullBookChapterByNewUrl(book.getId(), chapter.getId(), new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object req, Object res) {
                String content = ((BookChapterData) res).getDatas().getContent();
                chapter.setContent(content);
                dataMan.putCacheChapterContent(bookId, chapter.getChapter(), content);
                listener.onResult(chapter);
            }

            @Override
            public void onFail(Object req, String error) {
                listener.onError(error);
            }
        });
    }

    /** Queues the book for caching, or pauses it when it is queued or being cached. */
    public synchronized void toggleCacheBook(Book book) {
        String id = String.valueOf(book.getId());
        if (id.equals(downloading) || indexOfWaiting(id) >= 0) {
            removeDownload(id);
            return;
        }
        BookHSQLDataMan.getDbDataManager().saveDownloadBook(book);
        waiting.add(book);
        if (downloading == null) {
            next();
        }
    }

    public synchronized boolean isDownloadingBook(Long id) {
        return String.valueOf(id).equals(downloading);
    }

    public synchronized boolean isWaitingBook(Long id) {
        return indexOfWaiting(String.valueOf(id)) >= 0;
    }

    /** Takes the book out of the queue; one being cached stops after its current chapter. */
    public synchronized void removeDownload(String id) {
        int i = indexOfWaiting(id);
        if (i >= 0) {
            waiting.remove(i);
        }
        if (id.equals(downloading)) {
            downloading = null;
            next();
        }
    }

    private int indexOfWaiting(String id) {
        for (int i = 0; i < waiting.size(); i++) {
            if (id.equals(String.valueOf(waiting.get(i).getId()))) {
                return i;
            }
        }
        return -1;
    }

    /** Starts caching the first waiting book, if any. */
    private void next() {
        if (waiting.isEmpty()) {
            return;
        }
        final Book book = waiting.remove(0);
        final String id = String.valueOf(book.getId());
        downloading = id;
        ThreadHelper.run(new Runnable() {
            @Override
            public void run() {
                cacheBook(book, id);
                synchronized (BookCacheDataMan.this) {
                    if (id.equals(downloading)) {
                        downloading = null;
                        next();
                    }
                }
            }
        });
    }

    private synchronized boolean isStopped(String id) {
        return !id.equals(downloading);
    }

    /** Caches the catalog, then each chapter not yet cached, counting the cached ones. */
    private void cacheBook(Book book, final String id) {
        final BookDataMan dataMan = BookDataMan.getBookDataMan();
        BookData data = (BookData) dataMan.pullBookByBookIdWithBlock(book.getId());
        if (data == null || data.getDatas() == null) {
            return;
        }
        dataMan.putCacheBook(id, ETMan.getMananger().getGson().toJson(data));
        int count = 0;
        for (final BookChapter chapter : data.getDatas().getChapters()) {
            if (isStopped(id)) {
                return;
            }
            if (!dataMan.existCacheChapterContentFile(id, chapter)) {
                dataMan.pullBookChapterByBlock(book.getId(), chapter.getId(), new HttpModuleHandleListener() {
                    @Override
                    public void onComplete(Object req, Object res) {
                        dataMan.putCacheChapterContent(id, chapter.getChapter(),
                                ((BookChapterData) res).getDatas().getContent());
                    }

                    @Override
                    public void onFail(Object req, String error) {
                    }
                });
            }
            if (dataMan.existCacheChapterContentFile(id, chapter)) {
                count++;
                BookHSQLDataMan.getDbDataManager().updateBookDownloadCount(book.getId(), count);
            }
        }
    }
}
