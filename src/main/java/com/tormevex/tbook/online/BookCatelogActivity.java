/*
 * Lists the chapter names of the Serializable "book" extra under a non-selectable header and, on a
 * tap, saves that chapter as the book's reading position before opening the reader. Chapters come
 * from the extra when it holds any, otherwise from BookDataMan's cache, otherwise from a server
 * request, the first source found winning.
 */
package com.tormevex.tbook.online;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.SimpleHttpCallback;
import com.tormevex.tbook.R;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BookChapter;
import com.tormevex.tbook.online.data.BookDataMan;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalog of the book in the extra "book"; a tap opens the reader at that chapter. A book
 * passed without its chapters (very long catalogs) has them read from the cache or the server.
 */
public class BookCatelogActivity extends ETActivity {

    private Book book;
    /**
     * Shared with the ArrayAdapter, which shows this list; showChapters refills it in place and
     * notifies.
     */
    private List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        // Passing false for selectable keeps taps on the header from reaching the item listener,
        // though it still counts in positions.
        listView.addHeaderView(getLayoutInflater().inflate(R.layout.rbook_chapter_header, listView, false), null, false);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        setContentView(listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Positions include the header, so with one header a tap on the first chapter gives
            // position 1 and index 0.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The reader opens at the saved position: this chapter, from its start.
                int index = position - ((ListView) parent).getHeaderViewsCount();
                BookDataMan.getBookDataMan().markBookPosition(String.valueOf(book.getId()), index, 0);
                TxtBookBrowserActivity.openByBookId(book.getId(), BookCatelogActivity.this, null);
            }
        });

        book = (Book) getIntent().getSerializableExtra("book");
        if (book.getChapters() != null && book.getChapters().size() > 0) {
            showChapters(book.getChapters());
            return;
        }
        Book cached = BookDataMan.getBookDataMan().getCacheBook(String.valueOf(book.getId()));
        if (cached != null) {
            showChapters(cached.getChapters());
            return;
        }
        BookDataMan.getBookDataMan().pullBookByBookId(book.getId(), new SimpleHttpCallback<Book>() {
            @Override
            public void onJSONGot(Book t, JSONObject json) {
                // A null result leaves the list as it is.
                if (t != null)
                    showChapters(t.getChapters());
            }
        });
    }

    final void showChapters(List<BookChapter> chapters) {
        // Cleared first so a second call replaces the names instead of appending to them.
        names.clear();
        for (BookChapter c : chapters)
            names.add(c.getName());
        adapter.notifyDataSetChanged();
    }
}
