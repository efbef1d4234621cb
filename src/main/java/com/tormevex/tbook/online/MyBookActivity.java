/*
 * Bookshelf screen: a grid backed by BookIndexAdapter, reloaded from storage on every onResume. A
 * click listener and a long-press listener get the activity itself. Removing a favorite from the
 * long-press dialog calls onLoad again to refresh the grid.
 */
package com.tormevex.tbook.online;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.tbook.R;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BookDataMan;
import com.tormevex.tbook.online.data.BooksList;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

import java.util.ArrayList;
import java.util.List;

public class MyBookActivity extends ETActivity {

    private View headBar;

    private GridView gridView;
    private TextView editTitle;
    private boolean isFirst = true;

    private ArrayList<Book> items = new ArrayList<Book>();
    /**
     * Package-private so BookItemLongClickListener can read the pressed Book by position.
     */
    BookIndexAdapter<Book> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.tormevex.tbook.R.layout.rbook_favorite_index);

        headBar = findViewById(R.id.headBar);

        gridView = (GridView) findViewById(com.tormevex.tbook.R.id.topicList);
        gridView.setEmptyView(findViewById(com.tormevex.tbook.R.id.TextView_empty));

        editTitle = (TextView) findViewById(com.tormevex.tbook.R.id.editTitle);

        setOverScrollMode();

        // The adapter gets the activity's initially empty items list and the edit title view. All
        // later refreshes go through addBooks.
        mAdapter = new BookIndexAdapter<Book>(this, items);
        mAdapter.setEditTitle(editTitle);

        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new BookItemClickListener(MyBookActivity.this));
        gridView.setOnItemLongClickListener(new BookItemLongClickListener(this));
    }

    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onResume() {
        super.onResume();
        onLoad();
    }

    /**
     * Scrolls back to the first cell before reloading. It does nothing until onCreate has found
     * the grid.
     */
    public void toTop() {
        if (gridView != null) {
            gridView.setSelection(0);
            onLoad();
        }
    }

    /**
     * First shows the cached last index list, when there is one. It then replaces that with the
     * favorites list from BookHSQLDataMan. Because addBooks clears before adding, the database
     * list is what remains, and a null result leaves the grid empty.
     */
    final void onLoad() {

        BooksList b = BookDataMan.getBookDataMan().getCacheLastIndexBook();
        if (b != null && b.getDatas() != null)
            refreshData(b.getDatas());

        refreshData(BookHSQLDataMan.getDbDataManager().listFavoriteSimpleBook());

    }

    public void refreshData(List<Book> data) {
        mAdapter.addBooks(data);
    }

    public interface DeleteBookListener {

        public void deleteBook();
    }
}
