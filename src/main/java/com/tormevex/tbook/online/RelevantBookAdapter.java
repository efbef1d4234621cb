package com.tormevex.tbook.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;
import com.tormevex.tbook.a_2;
import com.tormevex.tbook.online.data.Book;

import java.util.List;

/**
 * The related books under a book's detail: cover and title.
 */
public class RelevantBookAdapter extends AbstractListAdapter<Book> {

    public RelevantBookAdapter(Context context, List<Book> books) {
        super(context, books);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(a_2.j.rbook_book_cell, parent, false);
        Book book = getItem(position);
        ((TextView) convertView.findViewById(a_2.h.title)).setText(book.getTitle());
        ImageManager.bindImage((ImageView) convertView.findViewById(a_2.h.mainimage), book.getMainImage());
        return convertView;
    }
}
