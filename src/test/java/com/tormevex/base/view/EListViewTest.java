/*
 * Checks that EListView calls onLoadMore when scrolled to its end, only while paging is enabled,
 * and once per load until stopLoadMore.
 */
package com.tormevex.base.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EListViewTest {

    private int loads;

    private static void layout(EListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private void scrollToEnd(EListView list) {
        // With 60 rows the adapter, footer included, counts 61, so selection 59 is the last row.
        list.setSelection(list.getAdapter().getCount() - 2); // the last row; the footer follows
        layout(list);
    }

    @Test
    public void loadsMoreAtTheEndOnceUntilStopped() {
        // A plain activity hosts the list so that it is attached to a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EListView list = new EListView(activity);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        // Only onLoadMore is counted; refresh is not exercised.
        list.setXListViewListener(new EListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(list);

        scrollToEnd(list);
        assertEquals("paging is off", 0, loads);

        list.setPullLoadEnable(true);
        // Back to the top first, so the next scroll is a fresh arrival at the end.
        list.setSelection(0);
        layout(list);
        assertEquals("not at the end", 0, loads);
        scrollToEnd(list);
        assertEquals(1, loads);
        scrollToEnd(list);
        assertEquals("still loading", 1, loads);

        // stopLoadMore ends the running load, so the next arrival at the end loads again.
        list.stopLoadMore();
        scrollToEnd(list);
        assertEquals(2, loads);
    }
}
