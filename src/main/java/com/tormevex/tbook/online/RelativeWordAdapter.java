package com.tormevex.tbook.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.tbook.a_2;

import java.util.List;

/**
 * The words related to what is typed, one keyword row each, over the list the screen passes.
 */
public class RelativeWordAdapter<T> extends AbstractListAdapter<T> {

    public RelativeWordAdapter(Context context, List<T> items) {
        super(context, items);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(a_2.j.rbook_news_query_keyword_row, parent, false);
        }
        ((TextView) convertView.findViewById(a_2.h.title)).setText(String.valueOf(getItem(position)));
        return convertView;
    }
}
