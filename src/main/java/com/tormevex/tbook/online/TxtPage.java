package com.tormevex.tbook.online;

import java.util.List;

/**
 * One page of a chapter: its lines as drawn, where it starts and ends in the chapter's text, its
 * place among the chapter's pages and the chapter's length.
 */
public class TxtPage {
    private final int chapterIndex;
    private final int index;
    private final long begin;
    private final long end;
    private final long chapterLen;
    private final List<String> lines;

    TxtPage(int chapterIndex, int index, long begin, long end, long chapterLen, List<String> lines) {
        this.chapterIndex = chapterIndex;
        this.index = index;
        this.begin = begin;
        this.end = end;
        this.chapterLen = chapterLen;
        this.lines = lines;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    /** 本章第几页，从 0 开始 */
    public int getIndex() {
        return index;
    }

    public long getBegin() {
        return begin;
    }

    public long getEnd() {
        return end;
    }

    public long getChapterLen() {
        return chapterLen;
    }

    public List<String> getLines() {
        return lines;
    }

    /** 本页在章节中的进度：起始位置占章节长度的比例 */
    public float getProgress() {
        return chapterLen == 0 ? 0 : (float) begin / chapterLen;
    }

    /** 本页的文字，段落之间以换行分开，供听书分句 */
    public String getLineToString() {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            if (line.startsWith(WordUtils.INDENT) && sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
        return sb.toString();
    }
}
