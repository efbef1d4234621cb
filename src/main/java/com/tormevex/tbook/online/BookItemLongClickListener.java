/*
 * Long-press handler for the bookshelf grid. It looks up the pressed Book in the activity's
 * adapter and shows a one-entry dialog. RemoveFavoriteListener handles the choice and reaches back
 * to the activity through this listener's activity field.
 */
package com.tormevex.tbook.online;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.base.view.SwListDialog;
import com.tormevex.tbook.online.data.Book;

import java.util.ArrayList;
import java.util.List;

class BookItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final MyBookActivity activity;

    BookItemLongClickListener(MyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A null item returns false, so the long press is not consumed. Returning true otherwise
        // stops a normal item click from also firing.
        Book b = activity.mAdapter.getItem(i);
        if (b == null)
            return false;

        List<String> ls = new ArrayList<String>();
        ls.add("从书架移除");
        SwListDialog d = new SwListDialog(activity, ls);
        d.setItemListener(new RemoveFavoriteListener(this, b));
        d.show();
        return true;
    }
}
