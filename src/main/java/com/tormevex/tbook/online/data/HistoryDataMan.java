/*
 * Keeps the keywords as a JSON array in a single preference, reading and rewriting the whole list
 * on every change.
 */
package com.tormevex.tbook.online.data;

import com.google.gson.reflect.TypeToken;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history: keywords newest first, each once.
 */
public class HistoryDataMan {

    private static final String KEY = "history_book_query_keywords";

    private static final HistoryDataMan historyDataMan = new HistoryDataMan();

    public static HistoryDataMan getHistoryDataMan() {
        return historyDataMan;
    }

    public List<String> getHistoryBookQueryKeywords() {
        // A missing preference falls back to "[]", which reads as an empty list; the TypeToken
        // tells Gson the element type.
        List<String> words = ETMan.getMananger().getGson().fromJson(SuperDataMan.getPref(KEY, "[]"),
                new TypeToken<List<String>>() {
                }.getType());
        // Gson can still return null, for instance for the text "null", so a new empty list is
        // returned instead.
        return words == null ? new ArrayList<String>() : words;
    }

    public void addHistoryBookQueryKeyword(String keyword) {
        List<String> words = getHistoryBookQueryKeywords();
        // Removes an earlier equal entry first, then inserts at the front: adding "b" to [a, b, c]
        // gives [b, a, c].
        words.remove(keyword);
        words.add(0, keyword);
        SuperDataMan.savePref(KEY, ETMan.getMananger().getGson().toJson(words));
    }

    public void clearHistoryBookQueryKeywords() {
        // Writes the same "[]" the getter falls back to.
        SuperDataMan.savePref(KEY, "[]");
    }
}
