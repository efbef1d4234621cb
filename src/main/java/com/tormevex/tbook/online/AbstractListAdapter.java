package com.tormevex.tbook.online;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: rows backed by the list the caller passes, so the caller and the
 * adapter share one list.
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {

    private final Context context;
    protected List<T> items;

    public AbstractListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /** The row's item; null out of range. */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
