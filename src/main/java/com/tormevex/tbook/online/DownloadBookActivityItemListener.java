/*
 * A tap reads the row's Book through the adapter view and, if it is not null, shows a list dialog
 * whose single entry is the delete action. DeleteBookCacheListener handles the choice; it receives
 * this listener and the tapped book.
 */
package com.tormevex.tbook.online;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.base.view.SwListDialog;
import com.tormevex.tbook.online.data.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * A tap on a cached book offers to delete it; DeleteBookCacheListener acts on index 0.
 */
class DownloadBookActivityItemListener implements AdapterView.OnItemClickListener {

    final DownloadBookActivity activity;

    DownloadBookActivityItemListener(DownloadBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Book b = (Book) adapterView.getItemAtPosition(i);
        if (b == null)
            return;

        List<String> ls = new ArrayList<String>();
        ls.add("删除");
        SwListDialog d = new SwListDialog(activity, ls);
        d.setItemListener(new DeleteBookCacheListener(this, b));
        d.show();
    }
}
