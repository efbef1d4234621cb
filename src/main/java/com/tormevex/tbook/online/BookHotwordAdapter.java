package com.tormevex.tbook.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.tbook.R;

import java.util.List;

/**
 * The hot search words, one keyword row with the word's name each, over the list the screen passes.
 */
public class BookHotwordAdapter<T extends BookCategoryItem> extends AbstractListAdapter<T> {

    public BookHotwordAdapter(Context context, List<T> items) {
        super(context, items);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rbook_news_query_keyword_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(getItem(position).getName());
        return convertView;
    }
}
