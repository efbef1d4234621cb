/*
 * Shows the shelf as a grid tab: a BookIndexAdapter over the fragment's items list, wrapped in a
 * TataAdAdapter that the grid itself uses. Each resume and each toTop reload the shelf through
 * onLoad, first from the cached index list, then from the database's favourites. A tap outside
 * edit mode converts the grid position back to the shelf adapter's position and opens that book by
 * id in TxtBookBrowserActivity.
 */
package com.tormevex.tbook.online;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.tbook.R;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BooksList;
import com.tormevex.tbook.online.data.BookDataMan;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

import java.util.ArrayList;

/**
 * The bookshelf grid of MyBookActivity as a tab of the main screen; it reloads on every resume.
 */
public class MyBookFragment extends Fragment {

    private GridView gridView;
    private ArrayList<Book> items = new ArrayList<Book>();
    BookIndexAdapter<Book> mAdapter;
    TataAdAdapter mAdAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rbook_favorite_index, container, false);
        gridView = (GridView) view.findViewById(R.id.topicList);
        gridView.setEmptyView(view.findViewById(R.id.TextView_empty));

        mAdapter = new BookIndexAdapter<Book>(getActivity(), items);
        // The grid gets the wrapper, so positions in its callbacks are the wrapper's;
        // ShelfBookClickListener converts them before asking mAdapter.
        mAdAdapter = new TataAdAdapter(getActivity(), mAdapter, TataNativeAdPositioning.newBuilder().build());
        gridView.setAdapter(mAdAdapter);
        gridView.setOnItemClickListener(new ShelfBookClickListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onLoad uses mAdapter, which onCreateView sets; the fragment lifecycle runs onResume
        // after the view is created.
        onLoad();
    }

    /** Back to the top of a fresh shelf; does nothing before the view exists. */
    public void toTop() {
        // gridView is null until onCreateView runs, and onLoad would then find no mAdapter.
        if (gridView != null) {
            gridView.setSelection(0);
            onLoad();
        }
    }

    final void onLoad() {
        // As in MyBookActivity: the cached index list first, then the shelf from the database.
        BooksList b = BookDataMan.getBookDataMan().getCacheLastIndexBook();
        // A missing cached list, or one without datas, is skipped, and the database load still
        // runs.
        if (b != null && b.getDatas() != null)
            mAdapter.addBooks(b.getDatas());

        mAdapter.addBooks(BookHSQLDataMan.getDbDataManager().listFavoriteSimpleBook());
    }

    static class ShelfBookClickListener implements android.widget.AdapterView.OnItemClickListener {
        final MyBookFragment fragment;

        ShelfBookClickListener(MyBookFragment fragment) {
            this.fragment = fragment;
        }

        public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
            // In edit mode a tap opens nothing.
            if (!this.fragment.mAdapter.isEditable()) {
                Book book = this.fragment.mAdapter.getItem(this.fragment.mAdAdapter.getOriginalPosition(i));
                if (book != null) {
                    // No book view is passed, unlike BookItemClickListener, which passes the
                    // tapped cover.
                    TxtBookBrowserActivity.openByBookId(book.getId(), this.fragment.getActivity(), null);
                }
            }
        }
    }
}
