package com.tormevex.tbook.online;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The messages under a book's detail; the list stays empty while the API sends none.
 */
public class BookDetailMsgAdapter extends AbstractListAdapter<BookMsg> {

    public BookDetailMsgAdapter(Context context, List<BookMsg> msgs) {
        super(context, msgs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : new TextView(getContext());
    }
}
