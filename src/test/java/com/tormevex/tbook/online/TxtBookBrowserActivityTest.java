/*
 * Exercises the reader screen, opened as the shelf opens it: page turning, chapter and contents
 * navigation, the progress bar, bookmarks, night mode, font size, the back dialog, first-use
 * guides, touch turns and listening mode. Each test calls open, which builds the activity from the
 * intent openByBookId starts and waits until the TxtBookController singleton has a current page.
 * Later checks read pages through that singleton. Expected text comes from chapter, which reads
 * the catalog file the server sends. Listening tests copy the plug-in libraries in with plugIn and
 * advance the main looper task by task with step, so states in between can be observed.
 */
package com.tormevex.tbook.online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.tormevex.ApiServer;
import com.tormevex.Await;
import com.tormevex.Fresh;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.tbook.R;
import com.tormevex.tbook.local.data.Config;
import com.tormevex.tbook.online.data.BookDataMan;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The reader, opened as the shelf and the detail open it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TxtBookBrowserActivityTest {

    @Rule
    public Fresh fresh = new Fresh();

    @Rule
    public ApiServer api = new ApiServer();

    /**
     * Both are set by each open call; screen is kept so tests can drive the lifecycle through
     * pause, stop, start and resume.
     */
    TxtBookBrowserActivity reader;
    ActivityController<TxtBookBrowserActivity> screen;

    @Before
    public void setUp() {
        // The static flag is reset before every test so no guide shows;
        // firstUseGuideThenTouchTurnsPages sets it again before opening.
        BookConfig.isGuideTip = false;
        // a device always has the battery's sticky broadcast, which the page's status line reads
        battery(80);
    }

    /**
     * The level is out of a scale of 100, so it reads as a percent; idling the main looper lets
     * registered receivers handle the broadcast before this returns.
     */
    static void battery(int level) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chapter n (from 1) of book 1 in the catalog, its paragraphs joined as the server sends them. */
    @SuppressWarnings("unchecked")
    static String chapter(int n) throws Exception {
        // Book 1 is the first entry of books, and chapter n is list element n-1, so chapter(1)
        // reads element 0.
        Map<String, Object> catalog = new Gson().fromJson(new FileReader("stubs/server/catalog.json"), Map.class);
        Map<String, Object> book = ((List<Map<String, Object>>) catalog.get("books")).get(0);
        Map<String, Object> chapter = ((List<Map<String, Object>>) book.get("chapters")).get(n - 1);
        return String.join("\n", (List<String>) chapter.get("paragraphs"));
    }

    /** The text of the page shown, without its paragraph indents. */
    static String shown() {
        TxtPage page = TxtBookController.getInstance().getCurrentPage();
        // Lines are joined with no separator, so the result can be matched as a prefix of chapter
        // text whose newlines were removed.
        return String.join("", page.getLines()).replace(WordUtils.INDENT, "");
    }

    /** Opens book 1 the way the shelf does and waits for its first page. */
    TxtBookBrowserActivity open() {
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        TxtBookBrowserActivity.openByBookId(1L, shelf, null);
        // The started intent is awaited rather than read at once.
        Await.until(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        screen = Robolectric.buildActivity(TxtBookBrowserActivity.class, intent).setup();
        reader = screen.get();
        // setup has run the lifecycle, but the first page arrives later; the controller must then
        // report FINISH.
        Await.until(() -> TxtBookController.getInstance().getCurrentPage() != null);
        assertEquals(TxtBookController.Status.FINISH, TxtBookController.getStatus());
        return reader;
    }

    void key(int code) {
        // onKeyDown is called directly: volume keys turn pages and back raises the leave dialog.
        reader.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    void afterDelay() {
        // Advances the main looper clock by 500 ms so posts delayed behind drawer and button taps
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void opensPagesThroughChaptersContentsAndProgress() throws Exception {
        open();
        TxtBookController controller = TxtBookController.getInstance();
        TxtPage first = controller.getCurrentPage();
        // Page text carries no newlines, so the chapter's paragraph breaks are dropped before the
        // prefix checks.
        String text = chapter(1).replace("\n", "");
        assertEquals(0, controller.getCurrentChapterIndex());
        assertEquals(0, first.getBegin());
        assertTrue(text.startsWith(shown()));
        // The first page must end inside chapter 1; otherwise the next-page check below would
        // cross into chapter 2.
        assertTrue(first.getEnd() < chapter(1).length());

        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(first.getEnd(), controller.getCurrentPage().getBegin());
        // The two pages joined must still be a prefix, so the second starts exactly where the
        // first ended, with nothing skipped.
        assertTrue(text.startsWith(String.join("", first.getLines()).replace(WordUtils.INDENT, "") + shown()));
        key(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(0, controller.getCurrentPage().getBegin());

        reader.findViewById(R.id.tv_next).performClick();
        Await.until(() -> controller.getCurrentChapterIndex() == 1 && controller.getCurrentPage().getBegin() == 0);
        assertTrue(chapter(2).replace("\n", "").startsWith(shown()));

        ListView contents = reader.findViewById(R.id.navigationList);
        // Header rows come before chapter rows, so adding their count makes position 2 the third
        // chapter, index 2.
        contents.performItemClick(null, contents.getHeaderViewsCount() + 2, 0);
        afterDelay();
        Await.until(() -> controller.getCurrentChapterIndex() == 2);
        assertTrue(chapter(3).replace("\n", "").startsWith(shown()));

        SeekBar progress = reader.findViewById(R.id.sb_progress);
        // The assertion below treats 5000 as the bar's midpoint: the page shown must hold offset
        // length/2 of chapter 3, and not the start.
        progress.setProgress(5000);
        // The jump is driven through the listener's onStopTrackingTouch, as a finished drag would
        // drive it.
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        TxtPage page = controller.getCurrentPage();
        int middle = chapter(3).length() / 2;
        assertTrue(page.getBegin() <= middle && middle < page.getEnd());
        assertTrue(page.getBegin() > 0);
    }

    @Test
    public void detailButtonOpensTheBooksDetail() {
        open();
        reader.findViewById(R.id.bookDetailBtn).performClick();
        afterDelay();
        Intent detail = shadowOf(reader).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries both the id and the title of the book the reader loaded.
        assertEquals(1L, detail.getLongExtra("bookId", 0));
        assertEquals(reader.book.getTitle(), detail.getStringExtra("bookTitle"));
    }

    @Test
    public void batteryChangeIsDrawn() {
        open();
        // getNextPage is the bitmap the page is drawn into; it is copied before the battery change
        // so the live bitmap can be compared after each redraw.
        Bitmap page = TxtBookController.getInstance().getPageWidget().getNextPage();
        Bitmap full = page.copy(page.getConfig(), false);
        battery(30);
        assertFalse(full.sameAs(page));
        battery(80);
        // Going back to level 80 must bring back the exact pixels, so the drawing depends on the
        // level alone, with nothing left from the earlier draw.
        assertTrue(full.sameAs(page));
    }

    @Test
    public void slotZeroImageAdCountsItsImpressionOnTheImage() {
        open();
        View[] seen = new View[1];
        // A dynamic proxy implements NativeResponse; it records the view passed to
        // recordImpression and returns null from each method.
        NativeResponse ad = (NativeResponse) Proxy.newProxyInstance(NativeResponse.class.getClassLoader(),
                new Class<?>[] {NativeResponse.class}, (proxy, method, args) -> {
                    if (method.getName().equals("recordImpression")) {
                        seen[0] = (View) args[0];
                    }
                    return null;
                });
        // The listener is built on the reader and given the proxy ad directly, with no ad request
        // made.
        new TxtBookBrowserActivity$46(reader).onNativeLoad(ad);
        // Identity, not equality: the impression must be recorded on the adImageView0 view itself.
        assertTrue(seen[0] == reader.adImageView0);
    }

    @Test
    public void bookmarksNightModeAndFont() throws Exception {
        open();
        TxtBookController controller = TxtBookController.getInstance();
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        TxtPage marked = controller.getCurrentPage();
        reader.findViewById(R.id.addBookMarkBtn).performClick();
        assertEquals("已添加到书签栏", ShadowToast.getTextOfLatestToast());
        ListView marks = reader.findViewById(R.id.bookMarksList);
        assertEquals(1, reader.bookMarksAdapter.getCount());
        // The label is the first 20 characters of chapter 1 from the page's begin; offsets count
        // newlines, since they index the raw chapter string.
        assertEquals(chapter(1).substring((int) marked.getBegin(), (int) marked.getBegin() + 20),
                reader.bookMarksAdapter.getItem(0).getLabel());

        // Going back a page first makes sure the bookmark jump really moves the reader.
        key(KeyEvent.KEYCODE_VOLUME_UP);
        marks.performItemClick(null, marks.getHeaderViewsCount(), 0);
        afterDelay();
        Await.until(() -> controller.getCurrentPage().getBegin() == marked.getBegin());

        // The row's delete control must remove the mark both from the adapter and from the stored
        // bookmarks of book "1".
        reader.bookMarksAdapter.getView(0, null, marks).findViewById(R.id.mark_delete).performClick();
        assertEquals(0, reader.bookMarksAdapter.getCount());
        assertTrue(BookDataMan.getBookDataMan().getBookMarks("1").isEmpty());

        reader.findViewById(R.id.tv_dayornight).performClick();
        // A corner pixel turning black shows the page background switched to night.
        assertEquals(Color.BLACK, controller.getPageWidget().getNextPage().getPixel(1, 1));
        assertEquals("日间", ((android.widget.TextView) reader.findViewById(R.id.tv_dayornight)).getText().toString());

        // A bigger font must fit fewer lines than the marked page had and still keep the marked
        // offset on the page shown.
        int lines = marked.getLines().size();
        reader.findViewById(R.id.tv_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_font_big).performClick();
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
        // Back raises a confirm dialog; its positive button stores the book in the database and
        // finishes the reader.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> BookHSQLDataMan.getDbDataManager().isExistBook(1L));
        assertTrue(reader.isFinishing());
        // The saved begin is polled because it may be written after the click returns.
        Await.until(() -> BookDataMan.getBookDataMan().getlocalBookInfo("1").getBegin() == begin);

        TxtBookBrowserActivity first = reader;
        open();
        // A new activity instance, yet the page resumes at the saved offset.
        assertFalse(first == reader);
        assertEquals(begin, TxtBookController.getInstance().getCurrentPage().getBegin());
    }

    /** Touches the page: each x in turn at mid height, the first down, the last up, any between moves. */
    void touch(float... xs) {
        View page = reader.findViewById(R.id.bookpage);
        for (int i = 0; i < xs.length; i++) {
            // With a single x, the first branch wins, so touch(300) sends only a down; with two, a
            // down then an up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times step by 10 ms; y stays at 235 for every event.
            page.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, xs[i], 235, 0));
        }
    }

    @Test
    public void firstUseGuideThenTouchTurnsPages() throws Exception {
        BookConfig.isGuideTip = true;
        open();
        ViewGroup decor = (ViewGroup) reader.getWindow().getDecorView();
        assertTrue(reader.isHighLight);
        // The decor view's last child is taken as the guide overlay; clicking it clears the
        // highlight.
        decor.getChildAt(decor.getChildCount() - 1).performClick();
        assertFalse(reader.isHighLight);
        // A tap with no movement at x 160 toggles the menu: here it opens it, and the same tap
        // later closes it.
        touch(160, 160);
        assertTrue(reader.isShow);
        // Idling runs the posted step that shows the second tip.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reader.isHighLight); // the listening tip on the menu's listen button
        decor.getChildAt(decor.getChildCount() - 1).performClick();
        assertFalse(reader.isHighLight);
        assertFalse(Config.getInstance().getIsFirstUse());
        touch(160, 160);
        assertFalse(reader.isShow);

        TxtBookController controller = TxtBookController.getInstance();
        TxtPage first = controller.getCurrentPage();
        // A drag from right to left, 250 down to 100, turns forward: the new page begins where the
        // first ended.
        touch(250, 150, 100, 100);
        assertEquals(first.getEnd(), controller.getCurrentPage().getBegin());
        touch(100, 150, 110, 105, 100); // dragged back: the turn is cancelled
        // A lone down with no up turns nothing, so the page stays the second one.
        touch(300);
        assertEquals(first.getEnd(), controller.getCurrentPage().getBegin());
        // A tap near the left edge turns back to the first page.
        touch(20, 20);
        assertEquals(0, controller.getCurrentPage().getBegin());
    }

    /** Runs the main looper's tasks one at a time until cond holds. */
    static void step(BooleanSupplier cond) throws InterruptedException {
        // Ten-second wall-clock limit; when no task is scheduled it sleeps 5 ms so other threads
        // can post work.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
                Thread.sleep(5);
            } else {
                // One task at a time, not idle, so a condition that holds only briefly is not run
                // past.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** Whether line n of the page shown is marked as spoken. */
    static boolean highlighted(int n) {
        Bitmap page = TxtBookController.getInstance().getPageWidget().getNextPage();
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Row y is the top margin plus n+1 steps of font size plus line spacing, then 3 px down;
        // e.g. margin 20, font 30, spacing 10 and n 0 give 20 + 40 + 3 = 63.
        int y = (int) (res.getDimension(R.dimen.readingMarginHeight) + (n + 1) * (TxtBookController.getInstance().getFontSize()
                + res.getDimension(R.dimen.reading_line_spacing))) + 3;
        for (int x = 0; x < page.getWidth(); x++) {
            // Any pixel of exactly this ARGB value on that row counts as the spoken-line mark.
            if (page.getPixel(x, y) == 0xffffc107) {
                return true;
            }
        }
        return false;
    }

    static String[] sentences(String text) {
        // Splits on either sentence-ending mark and drops the marks, so element k is sentence k of
        // the text.
        return text.split("。|！");
    }

    /** Puts the listening plug-in in place, as its download does. */
    void plugIn() throws Exception {
        File libs = reader.getDir("libs", Context.MODE_PRIVATE);
        // Copies every file from target/tts/so into the app's private libs dir; Files.copy throws
        // if a file of that name is already there.
        for (File so : new File("target/tts/so").listFiles()) {
            Files.copy(so.toPath(), new File(libs, so.getName()).toPath());
        }
    }

    @Test
    public void listensSentenceBySentencePageAfterPageAndExits() throws Exception {
        open();
        plugIn();
        TxtBookController controller = TxtBookController.getInstance();
        TxtPage first = controller.getCurrentPage();
        String[] expected = sentences(chapter(1));

        reader.findViewById(R.id.ttsBtn).performClick();
        step(() -> reader.isSpeech);
        assertEquals(View.VISIBLE, reader.ttsLayout.getVisibility());
        // ttsCount indexes content, the page's sentences; the first keeps its paragraph indent,
        // which is stripped before comparing.
        assertEquals(expected[0], reader.content[reader.ttsCount].replace(WordUtils.INDENT, ""));
        assertTrue(highlighted(0));

        step(() -> reader.ttsCount == 1);
        assertEquals(expected[1], reader.content[1]);
        int line = 0;
        while (!first.getLines().get(line).contains(expected[1].substring(0, 4))) {
            line++;
        }
        assertFalse(highlighted(0));
        assertTrue(highlighted(line));

        // Listening turns the page itself when its sentences run out, then counts from 0 on the
        // new page.
        step(() -> controller.getCurrentPage().getBegin() == first.getEnd());
        step(() -> reader.ttsCount == 0);
        // The new page's first sentence is cut from the chapter text starting at the first page's
        // end offset.
        assertEquals(sentences(chapter(1).substring((int) first.getEnd()))[0],
                reader.content[0].replace(WordUtils.INDENT, ""));

        reader.findViewById(R.id.btn_tts_exit).performClick();
        assertFalse(reader.isSpeech);
        assertEquals(View.GONE, reader.ttsLayout.getVisibility());
        assertEquals("已退出听书模式", ShadowToast.getTextOfLatestToast());
        // Idling lets the redraw after exit run before checking that no line keeps the mark.
        shadowOf(Looper.getMainLooper()).idle();
        for (int n = 0; n < first.getLines().size(); n++) {
            assertFalse(highlighted(n));
        }
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        // Volume down turns pages again after exit, past the page listening reached.
        assertTrue(controller.getCurrentPage().getBegin() > first.getEnd());
    }

    @Test
    public void resumeAfterThePageEndedInTheBackgroundGoesOn() throws Exception {
        open();
        plugIn();
        TxtPage first = TxtBookController.getInstance().getCurrentPage();
        reader.findViewById(R.id.ttsBtn).performClick();
        step(() -> reader.isSpeech);
        // Pause and stop put the reader in the background while speech goes on.
        screen.pause().stop();
        step(() -> reader.textLines < 0); // the page's last sentence is spoken
        // One resume broadcast arrives while still stopped, and a second after start and resume;
        // speech must then carry on to the next page.
        reader.sendBroadcast(new Intent(TxtBookBrowserActivity.ACTION_TTS_RESUME));
        shadowOf(Looper.getMainLooper()).idle();
        screen.start().resume();
        reader.sendBroadcast(new Intent(TxtBookBrowserActivity.ACTION_TTS_RESUME));
        step(() -> TxtBookController.getInstance().getCurrentPage().getBegin() == first.getEnd());
    }

    @Test
    public void chosenVoiceIsCheckedWhenTheReaderOpensAgain() throws Exception {
        open();
        plugIn();
        reader.findViewById(R.id.ttsBtn).performClick();
        step(() -> reader.isSpeech);
        reader.rBtnOnlineFemale.setPressed(true); // as a tap leaves it while the click runs
        reader.rBtnOnlineFemale.performClick();
        // The choice is saved in Config at once as voice 5, which the second open reads back to
        // check the button.
        assertEquals(5, Config.getInstance().getVoice());
        reader.findViewById(R.id.btn_tts_exit).performClick();

        // plugIn is not called again; the libraries copied on the first open stay in the app's
        // dir.
        open();
        reader.findViewById(R.id.ttsBtn).performClick();
        step(() -> reader.isSpeech);
        assertTrue(reader.rBtnOnlineFemale.isChecked());
    }

    @Test
    public void listenButtonFetchesThePlugInWhenMissing() throws Exception {
        open();
        File libs = reader.getDir("libs", Context.MODE_PRIVATE);
        // The libs dir starts empty, so the listen button must download the plug-in first.
        assertEquals(0, libs.list().length);
        reader.findViewById(R.id.ttsBtn).performClick();
        assertEquals("正在下载听书插件", ShadowToast.getTextOfLatestToast());
        // Waits for the offer dialog, which shows once the download completes.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        for (File so : new File("target/tts/so").listFiles()) {
            // Each downloaded file must match the file of the same name under target/tts/so byte
            // for byte.
            assertArrayEquals(Files.readAllBytes(so.toPath()), Files.readAllBytes(new File(libs, so.getName()).toPath()));
        }
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("听书插件已下载完成，是否立即听书", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> reader.isSpeech);
    }
}
