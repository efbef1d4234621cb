/*
 * onLoad reads the list from the database on every resume and hands it to DownloadBookAdapter.
 * While the screen is in the foreground, a Runnable repaints the adapter every 1000 ms and reposts
 * itself. onPause removes it, so no repaint runs while the screen is hidden. Taps go to
 * DownloadBookActivityItemListener.
 */
package com.tormevex.tbook.online;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.tbook.R;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

import java.util.ArrayList;
import java.util.List;

/**
 * The books being cached whole or cached, the last started first. While shown, the rows are
 * redrawn every second so their status and progress follow the caching.
 */
public class DownloadBookActivity extends ETActivity {

    private List<Book> items = new ArrayList<Book>();
    DownloadBookAdapter mAdapter;

    private Handler handler = new Handler();
    private Runnable refresher = new Runnable() {
        @Override
        public void run() {
            mAdapter.notifyDataSetChanged();
            // Reposting itself keeps the one-second loop going until onPause removes the pending
            // callback.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rbook_download_index);
        ((TextView) findViewById(R.id.TextView_empty)).setText("没有缓存的书籍");

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.TextView_empty));
        mAdapter = new DownloadBookAdapter(this, items);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new DownloadBookActivityItemListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        onLoad();
        // This is posted after onLoad, so the first repaint comes a second after the fresh data.
        // Because onPause removes the callback, each resume starts a single loop.
        handler.postDelayed(refresher, 1000);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(refresher);
        super.onPause();
    }

    final void onLoad() {
        mAdapter.updateTailNews(BookHSQLDataMan.getDbDataManager().listDownloadBook());
    }
}
