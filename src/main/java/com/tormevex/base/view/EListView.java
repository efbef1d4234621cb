/*
 * Takes over its own scroll listener so it can watch for the end of the list, and forwards each
 * scroll event to the listener set through setOnScrollListener. The footer serves as both button
 * and status. setPullLoadEnable shows it, startLoadMore sets loading, changes the text and calls
 * onLoadMore, and stopLoadMore clears the flag. The loading flag blocks repeated onLoadMore calls
 * while scroll events keep arriving at the end.
 */
package com.tormevex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.util.DensityUtil;

/**
 * A list view with a load-more footer: once enabled, reaching the end of the list (or tapping the
 * footer) calls onLoadMore, and no further call comes until stopLoadMore.
 */
public class EListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private OnScrollListener scrollListener;
    private final TextView footer;
    private boolean pullLoadEnable;
    private boolean loading;

    public EListView(Context context) {
        this(context, null);
    }

    public EListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setHeight(DensityUtil.dip2px(context, 48));
        footer.setText("查看更多");
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // isSelectable false keeps the footer out of item clicks; its own click listener handles
        // taps.
        addFooterView(footer, null, false);
        // The overridden setOnScrollListener only stores outside listeners, so this registration
        // is never replaced.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Disabling also makes startLoadMore ignore both taps and scrolling.
        footer.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /** The list has no pull-to-refresh header; the screens keep it off. */
    public void setPullRefreshEnable(boolean enable) {
    }

    public void stopLoadMore() {
        // The footer stays visible; only setPullLoadEnable(false) hides it.
        loading = false;
        footer.setText("查看更多");
    }

    private void startLoadMore() {
        // All three must hold: loading enabled, no load in progress, and a listener set.
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // The footer is the last item: it shows once the end is reached.
        if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // An empty list with no headers has only the footer (total 1) and never triggers. With
            // 10 rows the total is 11, so first 5 with 6 visible gives 11 ≥ 11 and loads once,
            // while loading blocks repeats.
            startLoadMore();
        }
    }
}
