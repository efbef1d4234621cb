/*
 * Feeds a result list with one row type per Book: title, an author and type line, a cleaned
 * subtitle, a cover image, a save toggle kept in step with the local book database, and a type
 * button that opens that type's list. The Book list given to the constructor is kept by reference
 * and is what getCount, getItem and getView read. In this class, updateTailNews, addNews and clear
 * are the methods that change it.
 */
package com.tormevex.tbook.online;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;
import com.tormevex.tbook.R;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

import java.util.ArrayList;
import java.util.List;

public class QueryBookAdapter extends ArrayAdapter<Book> {
    public String keyword;
    /**
     * ArrayAdapter is built without objects, so its own storage stays empty and every count and
     * item comes from this field; the constructor replaces this initial list with the caller's.
     */
    List<Book> items = new ArrayList();

    public QueryBookAdapter(Context context, List<Book> items) {
        super(context, 0);
        this.items = items;
    }

    /**
     * A single row type, so any recycled row can show any book.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public int getCount() {
        return this.items.size();
    }

    public View createView(int position, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.rbook_query_new_row, parent, false);
    }

    /**
     * Appends at the end and notifies even when news is null.
     */
    public void updateTailNews(List<Book> news) {
        if (news != null) {
            this.items.addAll(news);
        }
        notifyDataSetChanged();
    }

    /**
     * Gives null for positions outside the list.
     */
    public Book getItem(int position) {
        if ((position >= 0) && (position < this.items.size())) {
            return this.items.get(position);
        }
        return null;
    }

    /**
     * Puts the new books before the current rows, keeping their order; null changes nothing and
     * sends no notify.
     */
    public void addNews(List<Book> news) {
        if (news != null) {
            this.items.addAll(0, news);
            notifyDataSetChanged();
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Book book = getItem(position);
        // Inflation and id lookups happen only for a new row; a recycled row brings its ViewHolder
        // in its tag.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                return convertView;
            }
            viewHolder.author = ((TextView) convertView.findViewById(R.id.author));
            viewHolder.title = ((TextView) convertView.findViewById(R.id.title));
            viewHolder.subtitle = ((TextView) convertView.findViewById(R.id.subtitle));
            viewHolder.mainimage = ((ImageView) convertView.findViewById(R.id.mainimage));
            viewHolder.saveBtn = ((ImageView) convertView.findViewById(R.id.saveBtn));
            viewHolder.typeBtn = ((TextView) convertView.findViewById(R.id.typeBtn));

            convertView.setTag(viewHolder);
        }
        if (convertView == null) {
            return convertView;
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        String title = book.getTitle();
        // The author line is "author • type", e.g. "Lu Xun • Fiction", and empty without an author.
        if (!(TextUtils.isEmpty(book.getAuthor()))) {
            viewHolder.author.setText(book.getAuthor() + " • " + book.getBookType());
        } else {
            viewHolder.author.setText("");
        }

        if (viewHolder.title != null) {
            viewHolder.title.setText(title);
        }

        if (viewHolder.subtitle != null) {
            // Example: a subtitle of tab, wide space, "Intro", space becomes "Intro": null turns
            // into empty, tabs and wide spaces are removed anywhere in the text, then the ends are
            // trimmed.
            String subtitle = book.getSubtitle();
            subtitle = subtitle == null ? "" : subtitle;
            subtitle = subtitle.replace("\t", "");
            subtitle = subtitle.replace("　", "");
            subtitle = subtitle.trim();
            viewHolder.subtitle.setText(subtitle);
        }

        if (viewHolder.mainimage != null) {
            ImageManager.bindImage(viewHolder.mainimage, book.getMainImage());
        }
        if (viewHolder.saveBtn != null) {
            // The listener is set on every bind, so a recycled row's button acts on the book shown
            // now; the icon is read from the database each time a row is bound.
            viewHolder.saveBtn.setOnClickListener(new SaveClickListener(this, book, viewHolder));
            if (BookHSQLDataMan.getDbDataManager().isExistBook(book.getId())) {
                viewHolder.saveBtn.setImageResource(R.drawable.rbook_save);
            } else {
                viewHolder.saveBtn.setImageResource(R.drawable.rbook_save_no);
            }
        }
        if (viewHolder.typeBtn != null) {
            viewHolder.typeBtn.setOnClickListener(new TypeClickListener(this, book));
            // An empty type hides the button, so it cannot open a list for an empty type.
            if (TextUtils.isEmpty(book.getType())) {
                viewHolder.typeBtn.setVisibility(View.GONE);
            } else {
                viewHolder.typeBtn.setText(book.getType());
                viewHolder.typeBtn.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Does not notify; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void clear() {
        this.items.clear();
    }

    class ViewHolder {
        TextView author;
        TextView title;
        TextView subtitle;
        ImageView mainimage;
        ImageView saveBtn;
        TextView typeBtn;
    }

    static class SaveClickListener implements View.OnClickListener {
        final QueryBookAdapter adapter;
        private final Book book;
        private final QueryBookAdapter.ViewHolder viewHolder;

        SaveClickListener(QueryBookAdapter adapter, Book book, QueryBookAdapter.ViewHolder viewHolder) {
            this.adapter = adapter;
            this.book = book;
            this.viewHolder = viewHolder;
        }

        /**
         * The save button takes the book off the shelf when it is there and puts it on otherwise; the
         * icon follows.
         */
        public void onClick(View view) {
            BookHSQLDataMan db = BookHSQLDataMan.getDbDataManager();
            if (db.isExistBook(this.book.getId())) {
                db.deleteFavoriteBook(this.book);
                this.viewHolder.saveBtn.setImageResource(R.drawable.rbook_save_no);
            } else {
                db.saveFavoriteBook(this.book);
                this.viewHolder.saveBtn.setImageResource(R.drawable.rbook_save);
            }
        }
    }

    static class TypeClickListener implements View.OnClickListener {
        final QueryBookAdapter adapter;
        private final Book book;

        TypeClickListener(QueryBookAdapter adapter, Book book) {
            this.adapter = adapter;
            this.book = book;
        }

        /**
         * The type button opens the list of the book's type, titled with it.
         */
        public void onClick(View view) {
            // Casts the context to Activity, so this adapter must be built with an Activity, as
            // both activities here do.
            BookForwardHelper.toQueryTypeBookActivity((Activity) this.adapter.getContext(), this.book.getType(),
                    this.book.getType());
        }
    }
}
