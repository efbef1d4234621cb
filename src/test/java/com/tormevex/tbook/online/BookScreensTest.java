/*
 * Robolectric tests of the shelf, book detail, catalog, download list and read history screens,
 * run against the ApiServer rule's local server, with Fresh clearing the app singletons
 * afterwards. Details are opened from the intent the app's own forwarding code records, and their
 * controllers are kept so each can be paused, stopped and destroyed after the test. Most steps
 * start a background load, so tests wait with Await for a field, a count or a started intent
 * before asserting. Lists are laid out at a fixed size so their rows exist as child views.
 */
package com.tormevex.tbook.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tormevex.ApiServer;
import com.tormevex.Await;
import com.tormevex.Fresh;
import com.tormevex.base.WebActivity;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.tbook.R;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BookCacheDataMan;
import com.tormevex.tbook.online.data.BookData;
import com.tormevex.tbook.online.data.BookDataMan;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The shelf, detail, catalog, downloads and read history. */
@RunWith(RobolectricTestRunner.class)
public class BookScreensTest {

    @Rule
    public Fresh fresh = new Fresh();

    @Rule
    public ApiServer api = new ApiServer();

    /** A book as the lists send it: no catalog. */
    static Book listed(long id) {
        // Built from JSON with only an id and a chapterNum of 3, so the title and catalog have to
        // come from the server.
        return new Gson().fromJson("{\"id\":" + id + ",\"chapterNum\":3}", Book.class);
    }

    /**
     * Every detail built in a test, kept for the cleanup below.
     */
    private final List<ActivityController<BookDetailActivity>> details = new ArrayList<>();

    /** The detail opened as BookClickListener and the lists open it. */
    BookDetailActivity detail(long id) {
        return detail(id, listed(id));
    }

    BookDetailActivity detail(long id, Book book) {
        // The forwarder only records the start here; the detail is built from that recorded
        // intent.
        BookDetailActivity.toBookDetailActivity(RuntimeEnvironment.getApplication(), id, null, book);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        details.add(Robolectric.buildActivity(BookDetailActivity.class, intent).setup());
        return details.get(details.size() - 1).get();
    }

    /** Stops the details' timers. */
    @After
    public void closeDetails() {
        // Each detail goes through the whole lifecycle down to destroy.
        for (ActivityController<BookDetailActivity> d : details)
            d.pause().stop().destroy();
    }

    static Intent started(Activity activity) {
        // Some starts happen only after a background reply, so the intent is peeked at until one
        // exists and then taken off the queue.
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertReader(long id, Intent intent) {
        assertEquals(TxtBookBrowserActivity.class.getName(), intent.getComponent().getClassName());
        // The reader receives the book as a serializable extra.
        assertEquals(Long.valueOf(id), ((Book) intent.getSerializableExtra("book")).getId());
    }

    static void layout(View v) {
        // An exact 480 by 2000 pixel pass, so a list creates child views for its rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 2000);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aBookSavedFromTheDetailIsOnTheShelfOpensAndIsRemovedByALongPress() {
        BookDetailActivity detail = detail(2);
        // The listed book has no title, so a title means the server's copy has arrived.
        Await.until(() -> detail.book.getTitle() != null);
        detail.findViewById(R.id.saveBtn).performClick();
        assertEquals("从书架移除", text(detail.findViewById(android.R.id.content), R.id.saveBtn));

        // A shelf screen built after the save must list that book.
        MyBookActivity shelf = Robolectric.buildActivity(MyBookActivity.class).setup().get();
        AbsListView grid = shelf.findViewById(R.id.topicList);
        layout(grid);
        assertEquals(1, grid.getCount());
        View cell = grid.getChildAt(0);
        assertEquals("星河剑歌", text(cell, R.id.title));
        assertEquals("完结", text(cell, R.id.timeInfo));

        grid.performItemClick(cell, 0, 0);
        assertReader(2, started(shelf));

        // The long press raises a dialog whose first item removes the book, leaving the grid empty
        // and the empty view shown.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 0, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(0, grid.getCount());
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.TextView_empty).getVisibility());
    }

    /** A book as the server sends it, with its catalog. */
    static Book book(long id) {
        // Fetches on the test thread with the blocking call and unwraps the reply, giving a book
        // with its catalog.
        return ((BookData) BookDataMan.getBookDataMan().pullBookByBookIdWithBlock(id)).getDatas();
    }

    static View header(BookDetailActivity detail) {
        AbsListView list = detail.findViewById(R.id.xListView);
        layout(list);
        // The summary header is the list's first child.
        return list.getChildAt(0);
    }

    @Test
    public void theDetailShowsTheSummaryRelatedBooksAndCatalog() {
        BookDetailActivity detail = detail(1);
        // Both the book and its related books load in the background, so both are awaited.
        Await.until(() -> detail.book.getTitle() != null && detail.relevantBookAdapter.getCount() > 0);
        View head = header(detail);
        assertEquals("青云问道录", text(head, R.id.titleText));
        assertEquals("林远舟", text(head, R.id.authorText));
        assertEquals("玄幻  修真  热血  ", text(head, R.id.mainCatagoryText));
        assertEquals("山村少年陆青得到一枚神秘玉佩，踏上了青云宗的修行之路。", text(detail.findViewById(android.R.id.content), R.id.descText));
        assertEquals("目录  第三章 初识灵气", text(head, R.id.chapterNumText));
        // the same category or a shared type
        assertEquals(4, detail.relevantBookAdapter.getCount());
        assertEquals("星河剑歌", detail.relevantBookAdapter.getItem(0).getTitle());

        head.findViewById(R.id.catalogBtn).performClick();
        Intent catalog = started(detail);
        assertEquals(BookCatelogActivity.class.getName(), catalog.getComponent().getClassName());
        // The catalog receives the whole book, with all 3 chapters.
        assertEquals(3, ((Book) catalog.getSerializableExtra("book")).getChapters().size());
    }

    @Test
    public void aDetailOpenedAgainShowsTheSummaryCachedTheFirstTime() {
        BookDetailActivity first = detail(2);
        Await.until(() -> first.book.getTitle() != null);
        // Moves the API to local port 1, which has no server here, so a second detail read without
        // waiting must show the cached title.
        SuperDataMan.savePref("api_url", "http://localhost:1/api?");
        assertEquals("星河剑歌", detail(2).book.getTitle());
    }

    @Test
    public void aDetailOpenedWithItsIdAloneLoadsTheBookAndItsRelatedBooks() {
        // There is no book object, only the id, so the detail has to fetch both the book and its
        // related books.
        BookDetailActivity detail = detail(1, null);
        Await.until(() -> detail.book.getAuthor() != null && detail.relevantBookAdapter.getCount() > 0);
        assertEquals("青云问道录", detail.book.getTitle());
    }

    @Test
    public void theDetailButtonsOpenTheReaderAndTheWebPages() {
        BookDataMan.getBookDataMan().markBookPosition("5", 1, 0);
        // Saving the position runs in the background, so the test waits until chapter index 1 can
        // be read back before opening the detail.
        Await.until(() -> BookDataMan.getBookDataMan().getlocalBookInfo("5").getChapterIndex() == 1);
        BookDetailActivity detail = detail(5);
        Await.until(() -> detail.book.getTitle() != null);
        View root = detail.findViewById(android.R.id.content);
        // A saved position changes the read button's label.
        assertEquals("继续阅读", text(root, R.id.readBtn));
        root.findViewById(R.id.readBtn).performClick();
        assertReader(5, started(detail));

        root.findViewById(R.id.zhuanmaBtn).performClick();
        Intent web = started(detail);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The web pages hang off the web_url that ApiServer sets to the server's root.
        assertEquals("http://localhost:" + api.server.getPort() + "/zhuanma.html", web.getStringExtra("url"));

        header(detail).findViewById(R.id.sourceBtn).performClick();
        assertEquals("http://localhost:" + api.server.getPort() + "/source/5.html", started(detail).getStringExtra("url"));
    }

    static AbsListView chapters(BookCatelogActivity catalog) {
        // The chapter list is the first child of the content view.
        return (AbsListView) ((ViewGroup) catalog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void aCatalogTapOpensTheReaderAtThatChapter() {
        BookDetailActivity detail = detail(3);
        Await.until(() -> detail.book.getTitle() != null);
        header(detail).findViewById(R.id.catalogBtn).performClick();
        BookCatelogActivity catalog = Robolectric.buildActivity(BookCatelogActivity.class, started(detail)).setup().get();
        AbsListView list = chapters(catalog);
        layout(list);
        assertEquals("第三章 天劫将至", ((TextView) list.getChildAt(3)).getText().toString());

        // List position 3 holds the third chapter, so the saved chapter index becomes 2.
        list.performItemClick(list.getChildAt(3), 3, 0);
        Await.until(() -> BookDataMan.getBookDataMan().getlocalBookInfo("3").getChapterIndex() == 2);
        assertReader(3, started(catalog));
    }

    @Test
    public void aCatalogPassedWithoutItsChaptersLoadsThem() {
        // The listed book carries no chapters, so the catalog has to load them.
        BookForwardHelper.toBookCatalogActivity(RuntimeEnvironment.getApplication(), listed(6));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BookCatelogActivity catalog = Robolectric.buildActivity(BookCatelogActivity.class, intent).setup().get();
        AbsListView list = chapters(catalog);
        // The wait ends at four rows, and position 1 holds the first chapter.
        Await.until(() -> list.getCount() == 4);
        layout(list);
        assertEquals("第一章 花店开张", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void aWholeBookCachedFromTheDetailIsListedWithItsProgressAndDeleted() {
        BookDetailActivity detail = detail(3);
        Await.until(() -> detail.book.getTitle() != null);
        View root = detail.findViewById(android.R.id.content);
        root.findViewById(R.id.downloadBtn).performClick();
        // Downloading is done once all 3 chapters are counted in the database and the book is no
        // longer marked as downloading.
        Await.until(() -> BookHSQLDataMan.getDbDataManager().getBookDownloadCount(3L) == 3
                && !BookCacheDataMan.getBookDataMan().isDownloadingBook(3L));

        root.findViewById(R.id.downloadCacheBtn).performClick();
        DownloadBookActivity downloads = Robolectric.buildActivity(DownloadBookActivity.class, started(detail)).setup().get();
        AbsListView list = downloads.findViewById(R.id.listView);
        layout(list);
        View row = list.getChildAt(0);
        assertEquals("灵狐传", text(row, R.id.title));
        assertEquals("已下载 3/3", text(row, R.id.subtitle));
        // 3 of 3 chapters shows as a full progress bar of 100.
        assertEquals(100, ((SeekBar) row.findViewById(R.id.studyProgress)).getProgress());

        list.performItemClick(row, 0, 0);
        // A row tap raises a dialog whose first item deletes the download and the cached book.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(0, list.getCount());
        assertNull(BookDataMan.getBookDataMan().getCacheBook("3"));
    }

    @Test
    public void theProgressOfACachingBookShowsInTheDetailAndFollowsInTheList() {
        BookHSQLDataMan db = BookHSQLDataMan.getDbDataManager();
        // Seeds a download record at 1 of the listed book's 3 chapters, as if caching were under
        // way.
        db.saveDownloadBook(listed(4));
        db.updateBookDownloadCount(4L, 1);
        BookDetailActivity detail = detail(4);
        TextView label = detail.findViewById(R.id.downloadBtn);
        Await.until(() -> "全本缓存(1/3)".equals(label.getText().toString()));

        DownloadBookActivity downloads = Robolectric.buildActivity(DownloadBookActivity.class).setup().get();
        AbsListView list = downloads.findViewById(R.id.listView);
        layout(list);
        assertEquals("已下载 1/3", text(list.getChildAt(0), R.id.subtitle));
        db.updateBookDownloadCount(4L, 2);
        // Advancing the main looper clock by a second lets timed work posted by the list run,
        // after which a new layout shows the new count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(list);
        assertEquals("已下载 2/3", text(list.getChildAt(0), R.id.subtitle));
    }

    @Test
    public void theBooksReadAreListedNewestFirstUnderTheirDaysAndOpen() {
        BookDataMan man = BookDataMan.getBookDataMan();
        man.updateLocalBook(book(6));
        // Book 6 is read first and its read_time is pushed back 24 hours by SQL, then book 7 is
        // read now. That gives a day header and a book for each of the two days: 4 rows.
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        BookHSQLDataMan.getDbDataManager().getWritableDatabase()
                .execSQL("UPDATE book SET read_time = ? WHERE id = 6", new Object[]{yesterday});
        man.updateLocalBook(book(7));

        HistoryReadActivity history = Robolectric.buildActivity(HistoryReadActivity.class).setup().get();
        AbsListView list = history.findViewById(R.id.listView);
        layout(list);
        assertEquals(4, list.getCount());
        assertEquals(java.time.LocalDate.now().toString(), text(list.getChildAt(0), R.id.title));
        assertEquals("大宁权臣", text(list.getChildAt(1), R.id.title));
        assertEquals(java.time.LocalDate.now().minusDays(1).toString(), text(list.getChildAt(2), R.id.title));
        assertEquals("晚风与你", text(list.getChildAt(3), R.id.title));

        // Position 1 is book 7, under today's header.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertReader(7, started(history));
    }
}
