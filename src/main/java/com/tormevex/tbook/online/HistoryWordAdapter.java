/*
 * Rows are inflated from the shared keyword layout and reused. Any item type works because the
 * title is filled with String.valueOf: a null item shows as the text "null", and other objects
 * show their toString. RelativeWordAdapter inherits this binding unchanged.
 */
package com.tormevex.tbook.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.tbook.R;

import java.util.List;

/**
 * The search history words, one keyword row each, over the list the screen passes.
 */
public class HistoryWordAdapter<T> extends AbstractListAdapter<T> {

    public HistoryWordAdapter(Context context, List<T> items) {
        super(context, items);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rbook_news_query_keyword_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(String.valueOf(getItem(position)));
        return convertView;
    }
}
