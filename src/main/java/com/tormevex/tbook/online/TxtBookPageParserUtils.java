package com.tormevex.tbook.online;

/**
 * Turns a chapter as the server sends it (HTML line breaks, entities, blank lines, stray spaces)
 * into plain paragraphs, one per line.
 */
public class TxtBookPageParserUtils {

    public static String cleanBookContent(String content) {
        String text = content.replaceAll("(?i)<br\\s*/?>|</?p>", "\n")
                .replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&")
                .replace("\r", "");
        StringBuilder sb = new StringBuilder();
        for (String line : text.split("\n")) {
            line = line.replace('\u3000', ' ').trim();
            if (line.length() > 0) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
        }
        return sb.toString();
    }
}
