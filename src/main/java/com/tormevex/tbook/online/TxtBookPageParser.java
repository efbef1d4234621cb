/*
 * visibleWidth and lineCount must be set before pages are asked for, since buildPages uses them.
 * Cached pages keep the sizes they were made with until rebuildCacheTxtPages or clearAllCache
 * empties the map. Page turns go through getNextPage and getPrePage, which cross chapter borders
 * and return null when the neighbouring chapter has no text. cacheBookChapter fetches that text
 * and pages the chapter when it arrives. Pages carry character offsets into the chapter text, so a
 * reading position can be found again after repaging through getPageForBegin.
 */
package com.tormevex.tbook.online;

import android.graphics.Paint;

import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BookCacheDataMan;
import com.tormevex.tbook.online.data.BookChapter;
import com.tormevex.tbook.online.data.BookDataMan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Breaks a book's chapters into pages: each paragraph into lines that fit the visible width (the
 * first line indented), the lines into pages of lineCount lines. Pages are kept per chapter until
 * the font changes; a chapter's text comes through BookCacheDataMan. The current page is the
 * reading position, stored with BookDataMan.markBookPosition whenever it changes.
 */
public class TxtBookPageParser {
    private final Book book;
    private final TxtBookController controller;
    /**
     * The map is keyed by chapter index. A chapter missing from it has not been paged yet, or had
     * no text when it was last asked for.
     */
    private final Map<Integer, List<TxtPage>> chapterPages = new HashMap<Integer, List<TxtPage>>();
    private float visibleWidth;
    private int lineCount;
    private TxtPage currentPage;
    /**
     * setCurrentPage keeps this in step with currentPage. It keeps its last value when the page is
     * set to null.
     */
    private int currentChapterIndex;

    public TxtBookPageParser(Book book, TxtBookController controller) {
        this.book = book;
        this.controller = controller;
    }

    public void setVisibleWidth(float visibleWidth) {
        this.visibleWidth = visibleWidth;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public Book getBook() {
        return book;
    }

    public int getChapterSize() {
        return book.getChapters() == null ? 0 : book.getChapters().size();
    }

    public BookChapter getBookChapter(int chapIdx) {
        // Indexes outside the book, including -1 and getChapterSize(), give null. This is what
        // lets neighbour lookups at either end of the book fall through to null.
        return chapIdx >= 0 && chapIdx < getChapterSize() ? book.getChapters().get(chapIdx) : null;
    }

    public BookChapter firstBookChapter() {
        return getBookChapter(0);
    }

    public int getCurrentChapterIndex() {
        return currentChapterIndex;
    }

    public String getCurrentChapterTitle() {
        BookChapter chapter = getBookChapter(currentChapterIndex);
        return chapter == null ? "" : chapter.getName();
    }

    /** 当前页开头的一句，作书签的说明 */
    public String getCurrentText() {
        String text = getBookChapter(currentChapterIndex).getContent();
        int begin = (int) currentPage.getBegin();
        // The result is at most 20 characters, cut short at the page's end. For a page spanning
        // offsets 100 to 110, it gives characters 100 to 109.
        return text.substring(begin, Math.min((int) currentPage.getEnd(), begin + 20));
    }

    public void setCurrentPage(TxtPage page) {
        currentPage = page;
        if (page != null) {
            currentChapterIndex = page.getChapterIndex();
            // The stored position is the page's first character offset, not its page index, so it
            // stays valid after the chapter is repaged with another font.
            BookDataMan.getBookDataMan().markBookPosition(String.valueOf(book.getId()),
                    currentChapterIndex, (int) page.getBegin());
        }
    }

    /** The chapter's pages, made once; null while its text is not loaded. */
    List<TxtPage> getPages(Paint paint, int chapIdx) {
        List<TxtPage> pages = chapterPages.get(chapIdx);
        BookChapter chapter = getBookChapter(chapIdx);
        // A chapter whose text is still null is not put in the map, so a later call, once the text
        // has arrived, does the paging.
        if (pages == null && chapter != null && chapter.getContent() != null) {
            pages = buildPages(paint, chapIdx, chapter.getContent());
            chapterPages.put(chapIdx, pages);
        }
        return pages;
    }

    private List<TxtPage> buildPages(Paint paint, int chapIdx, String text) {
        List<String> lines = new ArrayList<String>();
        List<Integer> starts = new ArrayList<Integer>();
        int pos = 0;
        // The -1 limit keeps trailing empty strings, so every blank line, including one after a
        // final newline, becomes a line of its own.
        for (String paragraph : text.split("\n", -1)) {
            int i = 0;
            do {
                String prefix = i == 0 ? WordUtils.INDENT : "";
                float width = visibleWidth - paint.measureText(prefix);
                // breakText gives how many characters from i fit in width. Taking at least 1
                // forces progress when a single character is wider than the line.
                int n = Math.max(1, paint.breakText(paragraph, i, paragraph.length(), true, width, null));
                // An empty paragraph still yields one line holding only the indent, and the loop
                // then ends because 0 is not less than 0.
                if (paragraph.length() == 0) {
                    n = 0;
                }
                // Each start is an offset into the whole chapter text: pos is where the paragraph
                // starts and i is the offset within it.
                starts.add(pos + i);
                lines.add(prefix + paragraph.substring(i, i + n));
                i += n;
            } while (i < paragraph.length());
            // The +1 counts the newline that split removed, so paragraphs "ab" and "c" start at 0
            // and 3.
            pos += paragraph.length() + 1;
        }
        List<TxtPage> pages = new ArrayList<TxtPage>();
        for (int first = 0; first < lines.size(); first += lineCount) {
            int last = Math.min(first + lineCount, lines.size());
            long end = last < lines.size() ? starts.get(last) : text.length();
            // pages.size() before the add is the new page's index in the chapter. The sublist is
            // copied, so the page does not hold a view of the shared lines list.
            pages.add(new TxtPage(chapIdx, pages.size(), starts.get(first), end, text.length(),
                    new ArrayList<String>(lines.subList(first, last))));
        }
        return pages;
    }

    /** 章节中包含 begin 位置的那一页；章节未加载时为 null */
    public TxtPage getPageForBegin(Paint paint, int chapIdx, int begin) {
        List<TxtPage> pages = getPages(paint, chapIdx);
        if (pages == null || pages.isEmpty() || begin < 0 || begin >= pages.get(0).getChapterLen()) {
            return null;
        }
        TxtPage found = pages.get(0);
        // Pages are in ascending begin order, so the last page starting at or before begin is the
        // one that holds it. With pages starting at 0, 480 and 950, begin 600 gives the second
        // page.
        for (TxtPage page : pages) {
            if (page.getBegin() <= begin) {
                found = page;
            }
        }
        return found;
    }

    public TxtPage getPageForBegin(Paint paint, long begin) {
        return getPageForBegin(paint, currentChapterIndex, (int) begin);
    }

    public boolean isFirstPage() {
        return currentPage != null && currentPage.getChapterIndex() == 0 && currentPage.getIndex() == 0;
    }

    public boolean isLastPage() {
        return currentPage != null && currentPage.getChapterIndex() == getChapterSize() - 1
                && currentPage.getIndex() == getPages(controller.mPaint, currentPage.getChapterIndex()).size() - 1;
    }

    /** 下一页，跨到下一章的第一页；下一章未缓存时为 null */
    public TxtPage getNextPage(Paint paint) {
        int chapIdx = currentPage.getChapterIndex();
        List<TxtPage> pages = getPages(paint, chapIdx);
        if (currentPage.getIndex() + 1 < pages.size()) {
            return pages.get(currentPage.getIndex() + 1);
        }
        // Past the final chapter, getPages also returns null, so the end of the book yields null
        // just as an unloaded chapter does.
        List<TxtPage> next = getPages(paint, chapIdx + 1);
        return next == null || next.isEmpty() ? null : next.get(0);
    }

    /** 上一页，跨到上一章的最后一页；上一章未缓存时为 null */
    public TxtPage getPrePage(Paint paint) {
        if (currentPage.getIndex() > 0) {
            return getPages(paint, currentPage.getChapterIndex()).get(currentPage.getIndex() - 1);
        }
        // For the first chapter this asks for chapter -1, which gives null, so the start of the
        // book yields no previous page.
        List<TxtPage> pre = getPages(paint, currentPage.getChapterIndex() - 1);
        return pre == null || pre.isEmpty() ? null : pre.get(pre.size() - 1);
    }

    /** 缓存章节内容（不在范围内或已加载的不再请求），并为它分页 */
    public void cacheBookChapter(final int chapIdx) {
        BookChapter chapter = getBookChapter(chapIdx);
        if (chapter == null || chapter.getContent() != null) {
            return;
        }
        BookCacheDataMan.getBookDataMan().getBookChapter(book, chapter, new BookCacheDataMan.BookCacheListener() {
            @Override
            public void onResult(BookChapter bookChapter) {
                // The chapter is paged with the controller's paint as soon as the fetch reports a
                // result, so the next turn finds it ready in the map.
                getPages(controller.mPaint, chapIdx);
            }

            @Override
            public void onError(String err) {
            }
        });
    }

    /** 字号改变后重新分页 */
    public void rebuildCacheTxtPages(Paint paint) {
        // Only the page cache is dropped. currentPage keeps its old object, whose begin offset can
        // find the matching new page through getPageForBegin.
        chapterPages.clear();
    }

    public void clearAllCache() {
        chapterPages.clear();
        currentPage = null;
    }
}
