/*
 * Checks the paging of TxtBookPageParser on a book parsed from JSON. Chapter 1 holds two
 * 100-character paragraphs and a 60-character one ending in a short sentence, chapter 2 a single
 * sentence, and chapter 3 no content. setUp creates Config and a controller for that book, takes
 * the controller's parser and paint, and computes the visible width as 320 minus both side
 * margins. One test rebuilds chapter 1's text from the lines of every page and checks widths and
 * line counts. The other finds pages by offset and turns across chapter ends.
 */
package com.tormevex.tbook.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import com.google.gson.Gson;
import com.tormevex.Fresh;
import com.tormevex.tbook.local.data.Config;
import com.tormevex.tbook.online.data.Book;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The paging rules: lines to the visible width, pages of lineCount lines, pages by offset and across chapters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TxtBookPageParserTest {

    @Rule
    public Fresh fresh = new Fresh();

    /**
     * Replaces the 100 NUL chars of a fresh array, so a paragraph is exactly 100 copies of one
     * character.
     */
    private final String para = new String(new char[100]).replace('\0', '字');
    /**
     * 100 + 1 + 100 + 1 + 60 + 4 characters make a 266-long text, which the last page's end must
     * equal.
     */
    private final String text = para + "\n" + para + "\n" + para.substring(0, 60) + "，一句。";
    private TxtBookPageParser parser;
    private Paint paint;
    private float width;

    @Before
    public void setUp() {
        // Format arguments are id, chapter, index, the number in the name, and an optional content
        // field; chapter 3 gets none. Newlines in the text are escaped as JSON \n so the content
        // parses back to the same string.
        String chapter = "{\"id\":%d,\"chapter\":%d,\"index\":%d,\"name\":\"c%d\"%s}";
        Book book = new Gson().fromJson("{\"id\":9,\"title\":\"书\",\"chapters\":["
                + String.format(chapter, 1, 1, 1, 1, ",\"content\":\"" + text.replace("\n", "\\n") + "\"") + ","
                + String.format(chapter, 2, 2, 2, 2, ",\"content\":\"第二章。\"") + ","
                + String.format(chapter, 3, 3, 3, 3, "") + "]}", Book.class);
        Config.createConfig(RuntimeEnvironment.getApplication());
        TxtBookController controller = TxtBookController.createPageController(RuntimeEnvironment.getApplication(), book);
        parser = controller.txtBookParser;
        paint = controller.mPaint;
        // 320 less a margin on each side; every measured line must fit within it.
        width = 320 - 2 * RuntimeEnvironment.getApplication().getResources().getDimension(com.tormevex.tbook.R.dimen.readingMarginWidth);
    }

    @Test
    public void linesFitTheWidthAndPagesHoldLineCountLines() {
        List<TxtPage> pages = parser.getPages(paint, 0);
        int lineCount = pages.get(0).getLines().size();
        StringBuilder all = new StringBuilder();
        long end = 0;
        for (TxtPage page : pages) {
            // Pages are contiguous: each begins where the one before ended, starting from 0.
            assertEquals(end, page.getBegin());
            end = page.getEnd();
            assertTrue(page.getLines().size() == lineCount || page == pages.get(pages.size() - 1));
            for (String line : page.getLines()) {
                assertTrue(paint.measureText(line) <= width);
                // a line shorter than the width by a whole character ends its paragraph
                assertTrue(paint.measureText(line + "字") > width || para.endsWith(line.replace(WordUtils.INDENT, ""))
                        || text.endsWith(line));
                // An indented line starts a paragraph, so a newline goes back in before it, except
                // before the very first line.
                if (line.startsWith(WordUtils.INDENT) && all.length() > 0) {
                    all.append('\n');
                }
                all.append(line.replace(WordUtils.INDENT, ""));
            }
        }
        assertEquals(text, all.toString());
        assertEquals(text.length(), end);
        assertTrue(pages.size() > 1);
        // lineCount is (screen height − 2 × top margin) divided by (text size + line spacing),
        // each cut to int first; e.g. 470 and 40 give 11.
        assertEquals((int) (RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels
                - 2 * RuntimeEnvironment.getApplication().getResources().getDimension(com.tormevex.tbook.R.dimen.readingMarginHeight))
                / (int) (paint.getTextSize() + RuntimeEnvironment.getApplication().getResources().getDimension(
                com.tormevex.tbook.R.dimen.reading_line_spacing)), lineCount);
    }

    @Test
    public void pagesAreFoundByOffsetAndTurnAcrossChapterEnds() {
        List<TxtPage> pages = parser.getPages(paint, 0);
        TxtPage second = pages.get(1);
        TxtPage last = pages.get(pages.size() - 1);
        // Any offset inside a page, here begin+3 and end−1, finds that page.
        assertEquals(second, parser.getPageForBegin(paint, 0, (int) second.getBegin() + 3));
        assertEquals(second, parser.getPageForBegin(paint, 0, (int) second.getEnd() - 1));
        // text.length is one past the last character, so no page holds it.
        assertNull(parser.getPageForBegin(paint, 0, text.length()));
        assertNull(parser.getPageForBegin(paint, 2, 0)); // not loaded yet

        parser.setCurrentPage(pages.get(0));
        assertTrue(parser.isFirstPage());
        assertEquals(second, parser.getNextPage(paint));
        parser.setCurrentPage(last);
        // Past chapter 1's last page, the next page is chapter index 1 at offset 0.
        TxtPage next = parser.getNextPage(paint);
        assertEquals(1, next.getChapterIndex());
        assertEquals(0, next.getBegin());
        parser.setCurrentPage(next);
        assertEquals(last, parser.getPrePage(paint));
        // Chapter 2's only page is not reported as the last, though no next page follows.
        assertFalse(parser.isLastPage());
        assertNull(parser.getNextPage(paint)); // chapter 3 not loaded
        assertEquals(1, parser.getCurrentChapterIndex());
        assertEquals("c2", parser.getCurrentChapterTitle());
    }
}
