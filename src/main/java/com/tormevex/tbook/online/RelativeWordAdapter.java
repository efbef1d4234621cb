package com.tormevex.tbook.online;

import android.content.Context;

import java.util.List;

/**
 * The words related to what is typed, shown as the history words are.
 */
public class RelativeWordAdapter<T> extends HistoryWordAdapter<T> {

    public RelativeWordAdapter(Context context, List<T> items) {
        super(context, items);
    }
}
