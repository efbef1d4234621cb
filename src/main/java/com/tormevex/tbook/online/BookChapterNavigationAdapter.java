/*
 * Rows are plain TextViews built in code and reused through convertView, and each binding repaints
 * the background and text colour from the current day/night setting. The marked chapter is held in
 * selectIndex, which the reader sets through setSelectIndex. setListView has to be called before
 * setSelectIndex, since that method scrolls the list.
 */
package com.tormevex.tbook.online;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.util.DensityUtil;
import com.tormevex.tbook.online.data.BookChapter;
import com.tormevex.tbook.online.data.SystemDataMan;

import java.util.List;

/**
 * The contents drawer: a row for each chapter, the chapter being read marked, in day or night
 * colours. Selecting a chapter keeps it in view.
 */
public class BookChapterNavigationAdapter<T extends BookChapter> extends AbstractListAdapter<T> {
    /**
     * -1 marks no chapter, so no row takes the highlight colour until setSelectIndex is called.
     */
    private int selectIndex = -1;
    private ListView listView;

    public BookChapterNavigationAdapter(Context context, List<T> items) {
        super(context, items);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
        // Header views come before the adapter's rows in the ListView's positions, so their count
        // is added: with one header, chapter 5 sits at list position 6.
        listView.setSelection(selectIndex + listView.getHeaderViewsCount());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(getContext());
            int pad = DensityUtil.dip2px(getContext(), 14);
            row.setPadding(pad, pad, pad, pad);
        }
        // A getDayNight value of 1 means night; any other value draws day colours.
        boolean night = SystemDataMan.getSystemDataMan().getDayNight() == 1;
        row.setText(getItem(position).getName());
        row.setBackgroundColor(night ? 0xff2b2b2b : 0xffffffff);
        row.setTextColor(position == selectIndex ? 0xffff757a : night ? 0xff999999 : 0xff333333);
        return row;
    }
}
