/*
 * The screen reuses the download screen's layout and DownloadBookAdapter, changing only the title
 * and the empty text. On every resume, onLoad walks the read books in the database's order.
 * Whenever a book's read day differs from the one before it, onLoad inserts a header Book whose
 * only content is that day as its title, so the adapter shows a single grouped list. Taps skip
 * those headers and open the real book in the reader, passing no book view.
 */
package com.tormevex.tbook.online;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.tbook.R;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

import java.util.ArrayList;
import java.util.List;

/**
 * The books opened in the reader, the last read first, under a header row for each day; a tap
 * opens the book.
 */
public class HistoryReadActivity extends ETActivity {

    private List<Book> items = new ArrayList<Book>();
    DownloadBookAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rbook_download_index);
        ((TextView) findViewById(R.id.editTitle)).setText("阅读历史");
        ((TextView) findViewById(R.id.TextView_empty)).setText("还没有读过的书");

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.TextView_empty));
        mAdapter = new DownloadBookAdapter(this, items);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Book b = (Book) parent.getItemAtPosition(position);
                // Day headers have no id.
                if (b != null && b.getId() != null)
                    TxtBookBrowserActivity.openByBookId(b.getId(), HistoryReadActivity.this, null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        onLoad();
    }

    final void onLoad() {
        // A header (a Book with neither id nor category) opens each day.
        List<Book> list = new ArrayList<Book>();
        // null equals no date string, so the first book always gets a header.
        String day = null;
        for (Book b : BookHSQLDataMan.getDbDataManager().listReadBook()) {
            String d = TimeUtils.getDateStr(BookHSQLDataMan.getDbDataManager().getReadTime(b.getId()));
            // Only neighbouring books are compared, so the grouping relies on the database's
            // ordering by read time. With read days D1, D1, D2, the list becomes header D1, book,
            // book, header D2, book.
            if (!d.equals(day)) {
                day = d;
                Book head = new Book();
                head.setTitle(d);
                list.add(head);
            }
            list.add(b);
        }
        mAdapter.updateTailNews(list);
    }
}
