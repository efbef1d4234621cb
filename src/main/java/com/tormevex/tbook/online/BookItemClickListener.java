package com.tormevex.tbook.online;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;

import com.tormevex.tbook.R;
import com.tormevex.tbook.local.animation.CoverAnimation;
import com.tormevex.tbook.online.data.Book;

/**
 * A tap on a shelf book turns its cover open over the screen and opens the book in the reader; the
 * reader closes the cover again when it finishes, and the cover's window goes once it is shut.
 */
class BookItemClickListener implements AdapterView.OnItemClickListener, Animation.AnimationListener {

    final MyBookActivity activity;
    private BookView bookView;

    BookItemClickListener(MyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Book b = activity.mAdapter.getItem(i);
        if (b == null)
            return;

        bookView = (BookView) view.findViewById(R.id.mainimage);
        // The book closes back to the shelf's first place.
        int[] first = new int[2];
        adapterView.getChildAt(0).findViewById(R.id.mainimage).getLocationInWindow(first);
        bookView.setFirstLocation(first);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        bookView.openBook(dm.widthPixels, dm.heightPixels, this);
        TxtBookBrowserActivity.openByBookId(b.getId(), activity, bookView);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The page and the cover end together: the cover's end alone counts.
        if (!(animation instanceof CoverAnimation))
            return;
        if (!bookView.mIsOpen) {
            bookView.mIsOpen = true;
        } else {
            bookView.mIsOpen = false;
            bookView.mWindowManager.removeView(bookView.wmRootView);
            bookView.wmRootView.removeAllViews();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
