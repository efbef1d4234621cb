/*
 * Shows a paged list of books of one special type, taken from the launching intent, with native
 * ads mixed into the same list. onCreate wraps a QueryBookAdapter in a TataAdAdapter whose ad
 * positions come from AdMgr's category list, then asks BookDataMan for the first page. Each later
 * page is asked for when the list calls onLoadMore. One page counter is shared by all requests: it
 * rises before each call and falls back on failure. An empty reply turns load-more off, and
 * tapping a book row opens its detail screen while ad rows are ignored.
 */
package com.tormevex.tbook.online;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.view.EListView;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.tbook.R;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BookDataMan;
import com.tormevex.tbook.online.data.BooksList;

import java.util.ArrayList;
import java.util.List;

public class QuerySpecialTypeBookActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.IXListViewListener {
    /**
     * query is the type sent to the server and the fallback banner text; showQuery is only shown
     * in the banner. Both are read from the intent extras "type" and "showType".
     */
    String query,showQuery;
    EListView mListView;
    QueryBookAdapter mAdapter;
    /**
     * Starts at -1 because loadQueryMore increments before requesting, so the first request asks
     * for page 0.
     */
    private int page = -1;
    private String bannerTitle;

    TataAdAdapter mAdAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rbook_query_category_list);
        mListView = (EListView) findViewById(R.id.xListView);

        mAdapter = new QueryBookAdapter(this, new ArrayList<Book>());
        // The positioning has to exist before the ad adapter is built, since the adapter takes it
        // in its constructor; it is also kept in the field declared further down.
        ttNativeAdPositioning = getClientPosition();
        // The list is given this wrapper, not mAdapter, so list positions count ad rows as well as
        // book rows.
        mAdAdapter = new TataAdAdapter(this, mAdapter, ttNativeAdPositioning);
        TataNativeAdRenderer renderer = new TataNativeAdRenderer(new ViewBinder.Builder(R.layout.rbook_query_row_ad)
                .mainImageId(R.id.mainimage)
                .titleId(R.id.title)
                .textId(R.id.author)
                .build());
        mAdAdapter.registerAdRenderer(renderer);
        mAdAdapter.setNativeEventListener(new TataAdAdapter.NativeAdSingleEventListener() {
            @Override
            public void onAdImpression(View view, int adPosition) {
            }

            @Override
            public void onAdClick(View view, int adPosition) {
            }
        });

        mListView.setAdapter(mAdAdapter);

        // Load-more stays off until a page comes back with books; pull-to-refresh stays off for
        // good, which is why onRefresh can be empty.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);

        // The two true flags make the image loader pause while the list is scrolled and while it
        // is flung.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        query = getIntent().getStringExtra("type");
        showQuery = getIntent().getStringExtra("showType");

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent , View view , int pos , long id) {
                // Rows are looked up in the ad adapter because its positions are the ones the list
                // shows; an ad row yields an object that is not a Book, and the click is dropped.
                Object obj = mAdAdapter.getItem(pos);
                if(!(obj instanceof Book)){
                    return;
                }
                Book book = (Book) mAdAdapter.getItem(pos);
                StatReportHelper.getIns().reportBookClickByBooks(book);
                BookDetailActivity.toBookDetailActivity(QuerySpecialTypeBookActivity.this, book.getId(), book.getTitle(), book);
            }
        });

        findViewById(R.id.downloadBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookForwardHelper.toDownloadBookActivity(QuerySpecialTypeBookActivity.this);
            }
        });
        findViewById(R.id.queryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookForwardHelper.toQueryBookActivity(QuerySpecialTypeBookActivity.this);
            }
        });

        // The banner prefers the display text, falls back to the raw type, and keeps the layout's
        // own text when both are empty.
        TextView bannerTitleView = (TextView) findViewById(R.id.bannerTitle);
        if(!TextUtils.isEmpty(showQuery)){
            bannerTitleView.setText(showQuery);
        }else if(!TextUtils.isEmpty(query)){
            bannerTitleView.setText(query);
        }

        // Runs only after query has been read from the intent; with an empty query it returns at
        // once and the list stays empty.
        loadQueryMore();

        loadAds();
    }

    /**
     * Ads are asked for with CATEGORY_SLOT_KEY only when AdMgr's category position list, the same
     * one getClientPosition uses, is not empty.
     */
    private void loadAds(){
        if(AdMgr.getAdMgr().getCategory().size() > 0){
            mAdAdapter.loadAds(SlotConfig.CATEGORY_SLOT_KEY);
        }
    }

    /**
     * Each entry of AdMgr's category list becomes a fixed ad position; a list of 3 and 10 adds two
     * fixed positions, and an empty list builds a positioning with none.
     */
    private TataNativeAdPositioning.TataClientPositioning getClientPosition(){
        List<Integer> adsPos = AdMgr.getAdMgr().getCategory();
        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
        if(adsPos.size() > 0) {
            for (Integer pos : adsPos) {
                builder.addFixedPosition(pos);
            }
        }
        return builder.build();
    }

    /**
     * Nothing happens here, as pull-to-refresh is disabled in onCreate; the list only grows
     * through onLoadMore.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        loadQueryMore();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;

    /**
     * A blank or whitespace-only query, such as "  ", stops the load-more spinner and returns
     * before page changes, so no request is sent.
     */
    public void loadQueryMore() {
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            mListView.stopLoadMore();
            return;
        }
        // Raised before the request so the call carries the new number; onFail undoes this step.
        page++;
        BookDataMan.getBookDataMan().queryBooksBySpecialType(query, page, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object httpRequest, Object obj) {
                // The reply is cast to BooksList, whose data list may be null or empty.
                BooksList booksList = (BooksList) obj;
                final List<Book> lst = booksList.getDatas();
                // A null or empty page is taken as the end of the results: nothing is appended and
                // load-more is switched off.
                if(lst == null || lst.size() == 0){
                    mListView.setPullLoadEnable(false);
                }else {
                    // New books go after those already shown, and load-more is turned on so the
                    // next page can be fetched.
                    mAdapter.updateTailNews(lst);
                    mListView.setPullLoadEnable(true);
                }
                // Stops the spinner in both branches.
                mListView.stopLoadMore();
            }

            @Override
            public void onFail(Object httpRequest, String ex) {
                // On failure the spinner stops and the page goes back, so the next load-more asks
                // for it again; the load-more setting is left as it was.
                page--;
                mListView.stopLoadMore();
            }
        });
    }

    /**
     * Empties the book adapter and redraws; page is not reset, so a later load continues from the
     * next page number.
     */
    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter for keyword strings, one row each. It keeps its own list instead of ArrayAdapter's
     * storage, so getCount and getItem are overridden, and getView inflates rows itself.
     */
    static class TipAdapter extends ArrayAdapter<String> {
        private List<String> items;

        public TipAdapter(Context context, List<String> lst) {
            super(context, 0);
            // The caller's list is kept by reference, so changes to it show up on the next
            // getCount.
            this.items = lst;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Out-of-range positions, including any position of an empty list, return null instead of
         * throwing.
         */
        @Override
        public String getItem(int pos) {
            if (pos < 0 || pos >= getCount()) {
                return null;
            }
            return items.get(pos);
        }

        public View createView(int pos, ViewGroup viewGroup) {
            return LayoutInflater.from(getContext()).inflate(R.layout.rbook_news_query_keyword_row, viewGroup, false);
        }

        /**
         * A row is inflated and tagged with a new ViewHolder only when no view is recycled; a
         * recycled view already carries its holder, so only the title text is set again.
         */
        @Override
        public View getView(int pos, View v, ViewGroup viewGroup) {
            final String word = getItem(pos);
            if (v == null) {
                v = createView(pos, viewGroup);
                ViewHolder holder = new ViewHolder();
                if (v != null) {
                    holder.title = (TextView) v.findViewById(R.id.title);
                    v.setTag(holder);
                }
            }

            if (v != null) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                if (holder.title != null) {
                    holder.title.setText(word);
                }
            }

            return v;
        }

        class ViewHolder {
            TextView title;
        }

    }

    /**
     * Back finishes the activity directly, and the event is still passed on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
