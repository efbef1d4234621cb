/*
 * Rows are inflated from txt_bookmark_row and reused, and each binding repaints the day/night
 * colours and formats the mark's millisecond time to the minute. setBookId must be called before a
 * delete is tapped, since storage removes a mark by the book id together with the mark's chapter
 * index and begin offset. A delete updates storage, then this adapter's list, then the reader, in
 * that order.
 */
package com.tormevex.tbook.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.tbook.R;
import com.tormevex.tbook.online.data.BookDataMan;
import com.tormevex.tbook.online.data.BookMark;
import com.tormevex.tbook.online.data.SystemDataMan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The bookmarks drawer: each bookmark's text and time, in day or night colours, with a button
 * that removes it from the book's bookmarks.
 */
public class BookMarksAdapter<T extends BookMark> extends AbstractListAdapter<T> {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private String bookId;

    public BookMarksAdapter(Context context, List<T> items) {
        super(context, items);
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.txt_bookmark_row, parent, false);
        }
        final T mark = getItem(position);
        boolean night = SystemDataMan.getSystemDataMan().getDayNight() == 1;
        row.setBackgroundColor(night ? 0xff2b2b2b : 0xffffffff);
        TextView label = (TextView) row.findViewById(R.id.mark_label);
        label.setText(mark.getLabel());
        label.setTextColor(night ? 0xff999999 : 0xff333333);
        ((TextView) row.findViewById(R.id.mark_time)).setText(format.format(new Date(mark.getTime())));
        // A new listener is set on every binding because rows are recycled. It captures this
        // position's mark, so a reused row never deletes the mark it showed before.
        row.findViewById(R.id.mark_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookDataMan.getBookDataMan().removeBookMarks(bookId, mark.getChapterIndex(), mark.getBegin());
                // Removing the mark object rather than a position keeps the right entry even if
                // positions have shifted since the row was bound.
                items.remove(mark);
                notifyDataSetChanged();
                // The reader's controller is told last, so the open book refreshes its bookmarks
                // after the change.
                TxtBookController.getInstance().refreshBookMarks();
            }
        });
        return row;
    }
}
