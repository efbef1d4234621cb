package com.tormevex.tbook.online;

/**
 * Text rules of the reader's pages: the paragraph indent and the blank lines that only hold place.
 */
public class WordUtils {
    /** 段首缩进两个全角空格 */
    public static final String INDENT = "\u3000\u3000";

    /** Whether the line holds nothing but spaces, full-width or not. */
    public static boolean isPlaceHolderBlank(String line) {
        return line.replace('\u3000', ' ').trim().length() == 0;
    }
}
