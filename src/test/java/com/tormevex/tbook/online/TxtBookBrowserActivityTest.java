package com.tormevex.tbook.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.tormevex.ApiServer;
import com.tormevex.Await;
import com.tormevex.Fresh;
import com.tormevex.tbook.a_2;
import com.tormevex.tbook.online.data.BookDataMan;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Job 8: the reader, opened as the shelf and the detail open it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TxtBookBrowserActivityTest {

    @Rule
    public Fresh fresh = new Fresh();

    @Rule
    public ApiServer api = new ApiServer();

    private TxtBookBrowserActivity reader;

    @Before
    public void setUp() {
        BookConfig.isGuideTip = false;
        // a device always has the battery's sticky broadcast, which the page's status line reads
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
    }

    /** Chapter n (from 1) of book 1 in the catalog, its paragraphs joined as the server sends them. */
    @SuppressWarnings("unchecked")
    static String chapter(int n) throws Exception {
        Map<String, Object> catalog = new Gson().fromJson(new FileReader("stubs/server/catalog.json"), Map.class);
        Map<String, Object> book = ((List<Map<String, Object>>) catalog.get("books")).get(0);
        Map<String, Object> chapter = ((List<Map<String, Object>>) book.get("chapters")).get(n - 1);
        return String.join("\n", (List<String>) chapter.get("paragraphs"));
    }

    /** The text of the page shown, without its paragraph indents. */
    static String shown() {
        TxtPage page = TxtBookController.getInstance().getCurrentPage();
        return String.join("", page.getLines()).replace(WordUtils.INDENT, "");
    }

    /** Opens book 1 the way the shelf does and waits for its first page. */
    TxtBookBrowserActivity open() {
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        TxtBookBrowserActivity.openByBookId(1L, shelf, null);
        Await.until(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        reader = Robolectric.buildActivity(TxtBookBrowserActivity.class, intent).setup().get();
        Await.until(() -> TxtBookController.getInstance().getCurrentPage() != null);
        assertEquals(TxtBookController.Status.FINISH, TxtBookController.getStatus());
        return reader;
    }

    void key(int code) {
        reader.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    void afterDelay() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void opensPagesThroughChaptersContentsAndProgress() throws Exception {
        open();
        TxtBookController controller = TxtBookController.getInstance();
        TxtPage first = controller.getCurrentPage();
        String text = chapter(1).replace("\n", "");
        assertEquals(0, controller.getCurrentChapterIndex());
        assertEquals(0, first.getBegin());
        assertTrue(text.startsWith(shown()));
        assertTrue(first.getEnd() < chapter(1).length());

        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(first.getEnd(), controller.getCurrentPage().getBegin());
        assertTrue(text.startsWith(String.join("", first.getLines()).replace(WordUtils.INDENT, "") + shown()));
        key(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(0, controller.getCurrentPage().getBegin());

        reader.findViewById(a_2.h.tv_next).performClick();
        Await.until(() -> controller.getCurrentChapterIndex() == 1 && controller.getCurrentPage().getBegin() == 0);
        assertTrue(chapter(2).replace("\n", "").startsWith(shown()));

        ListView contents = reader.findViewById(a_2.h.navigationList);
        contents.performItemClick(null, contents.getHeaderViewsCount() + 2, 0);
        afterDelay();
        Await.until(() -> controller.getCurrentChapterIndex() == 2);
        assertTrue(chapter(3).replace("\n", "").startsWith(shown()));

        SeekBar progress = reader.findViewById(a_2.h.sb_progress);
        progress.setProgress(5000);
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        TxtPage page = controller.getCurrentPage();
        int middle = chapter(3).length() / 2;
        assertTrue(page.getBegin() <= middle && middle < page.getEnd());
        assertTrue(page.getBegin() > 0);
    }

    @Test
    public void bookmarksNightModeAndFont() throws Exception {
        open();
        TxtBookController controller = TxtBookController.getInstance();
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        TxtPage marked = controller.getCurrentPage();
        reader.findViewById(a_2.h.addBookMarkBtn).performClick();
        assertEquals("已添加到书签栏", ShadowToast.getTextOfLatestToast());
        ListView marks = reader.findViewById(a_2.h.bookMarksList);
        assertEquals(1, reader.bookMarksAdapter.getCount());
        assertEquals(chapter(1).substring((int) marked.getBegin(), (int) marked.getBegin() + 20),
                reader.bookMarksAdapter.getItem(0).getLabel());

        key(KeyEvent.KEYCODE_VOLUME_UP);
        marks.performItemClick(null, marks.getHeaderViewsCount(), 0);
        afterDelay();
        Await.until(() -> controller.getCurrentPage().getBegin() == marked.getBegin());

        reader.bookMarksAdapter.getView(0, null, marks).findViewById(a_2.h.mark_delete).performClick();
        assertEquals(0, reader.bookMarksAdapter.getCount());
        assertTrue(BookDataMan.getBookDataMan().getBookMarks("1").isEmpty());

        reader.findViewById(a_2.h.tv_dayornight).performClick();
        assertEquals(Color.BLACK, controller.getPageWidget().getNextPage().getPixel(1, 1));
        assertEquals("日间", ((android.widget.TextView) reader.findViewById(a_2.h.tv_dayornight)).getText().toString());

        int lines = marked.getLines().size();
        reader.findViewById(a_2.h.tv_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(a_2.h.tv_font_big).performClick();
        TxtPage bigger = controller.getCurrentPage();
        assertTrue(bigger.getLines().size() < lines);
        assertTrue(bigger.getBegin() <= marked.getBegin() && marked.getBegin() < bigger.getEnd());
    }

    @Test
    public void backAddsToShelfAndReopeningResumes() throws Exception {
        open();
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        long begin = TxtBookController.getInstance().getCurrentPage().getBegin();
        key(KeyEvent.KEYCODE_BACK);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> BookHSQLDataMan.getDbDataManager().isExistBook(1L));
        assertTrue(reader.isFinishing());
        Await.until(() -> BookDataMan.getBookDataMan().getlocalBookInfo("1").getBegin() == begin);

        TxtBookBrowserActivity first = reader;
        open();
        assertFalse(first == reader);
        assertEquals(begin, TxtBookController.getInstance().getCurrentPage().getBegin());
    }
}
