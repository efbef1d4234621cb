/*
 * Each row inflates rbook_book_cell once and is then reused through convertView. Binding sets the
 * title text and hands the book's main image value to ImageManager.bindImage for the row's image
 * view.
 */
package com.tormevex.tbook.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;
import com.tormevex.tbook.R;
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
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rbook_book_cell, parent, false);
        Book book = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(book.getTitle());
        // The image view is rebound on every call, so a recycled row shows this book's cover
        // rather than the previous one's.
        ImageManager.bindImage((ImageView) convertView.findViewById(R.id.mainimage), book.getMainImage());
        return convertView;
    }
}
