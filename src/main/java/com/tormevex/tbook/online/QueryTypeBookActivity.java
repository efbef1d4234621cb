/*
 * Lists books of one type, named by the launching intent, page by page, with native ads placed
 * among the rows. onCreate builds a QueryBookAdapter, wraps it in a TataAdAdapter positioned from
 * AdMgr's category list, and requests the first page from BookDataMan. Further pages come through
 * onLoadMore. The page counter is raised before each request and lowered on failure, and a reply
 * with no books switches load-more off. Clicking a book row opens its detail screen; clicks on ad
 * rows do nothing.
 */
package com.tormevex.tbook.online;

import android.content.Context;
import android.os.Bundle;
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

public class QueryTypeBookActivity extends ETActivity implements EListView.IXListViewListener {
    /**
     * query is the type passed to queryBooksByType and the banner's fallback text; showQuery only
     * feeds the banner. They come from the extras "type" and "showType".
     */
    String query,showQuery;
    EListView mListView;
    QueryBookAdapter mAdapter;
    /**
     * Kept at -1 until the first load, which increments it first and so requests page 0.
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

        // Built before the ad adapter because the constructor takes it; the result is also stored
        // in the field declared lower down.
        ttNativeAdPositioning = getClientPosition();
        // The list shows this wrapper, so click positions must be resolved through it rather than
        // through mAdapter.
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

        // Load-more is enabled only once a page returns books; pull-to-refresh is never enabled,
        // so onRefresh has no work to do.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);

        // Image loading pauses while the list scrolls and while it flings, per the two true flags.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        query = getIntent().getStringExtra("type");
        showQuery = getIntent().getStringExtra("showType");

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent , View view , int pos , long id) {
                // Ad rows give back a non-Book object, so the click ends here without opening
                // anything.
                Object obj = mAdAdapter.getItem(pos);
                if(!(obj instanceof Book)){
                    return;
                }

                Book book = (Book) mAdAdapter.getItem(pos);
                StatReportHelper.getIns().reportBookClickByBooks(book);
                BookDetailActivity.toBookDetailActivity(QueryTypeBookActivity.this, book.getId(), book.getTitle(), book);
            }
        });

        findViewById(R.id.downloadBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookForwardHelper.toDownloadBookActivity(QueryTypeBookActivity.this);
            }
        });
        findViewById(R.id.queryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookForwardHelper.toQueryBookActivity(QueryTypeBookActivity.this);
            }
        });

        // showQuery wins when present, otherwise query; when both are empty the banner keeps its
        // layout text.
        TextView bannerTitleView = (TextView) findViewById(R.id.bannerTitle);
        if(!TextUtils.isEmpty(showQuery)){
            bannerTitleView.setText(showQuery);
        }else if(!TextUtils.isEmpty(query)){
            bannerTitleView.setText(query);
        }

        // Must follow reading query from the intent; an empty query returns at once and leaves the
        // list empty.
        loadQueryMore();

        loadAds();
    }

    /**
     * Loads ads for CATEGORY_SLOT_KEY only when AdMgr's category list, the same one used for
     * positioning, has entries.
     */
    private void loadAds(){
        if(AdMgr.getAdMgr().getCategory().size() > 0){
            mAdAdapter.loadAds(SlotConfig.CATEGORY_SLOT_KEY);
        }
    }

    /**
     * Every value in AdMgr's category list is added as a fixed position; for example 2 and 8 give
     * two fixed ad positions, and an empty list gives none.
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
     * Left empty because pull-to-refresh is disabled in onCreate; only onLoadMore adds rows.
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

    public void loadQueryMore() {

        // A query that is empty or only spaces stops the spinner and returns before page is
        // raised, so nothing is requested.
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            mListView.stopLoadMore();
            return;
        }
        // Raised before the call so the request carries the next page number; onFail steps it
        // back.
        page++;
        BookDataMan.getBookDataMan().queryBooksByType(query, page, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object httpRequest, Object obj) {
                // The reply is cast to BooksList; getDatas may give null or an empty list.
                BooksList booksList = (BooksList) obj;
                final List<Book> lst = booksList.getDatas();
                // No books means the results are finished: nothing is added and load-more is
                // turned off.
                if(lst == null || lst.size() == 0){
                    mListView.setPullLoadEnable(false);
                }else {
                    // Appends the page after the current rows and enables load-more for the next
                    // page.
                    mAdapter.updateTailNews(lst);
                    mListView.setPullLoadEnable(true);
                }
                // The spinner is stopped whichever branch ran.
                mListView.stopLoadMore();
            }

            @Override
            public void onFail(Object httpRequest, String ex) {
                // A failure stops the spinner and steps page back, so the next load-more asks for the
                // failed page again; the load-more setting is kept.
                page--;
                mListView.stopLoadMore();
            }
        });
    }

    /**
     * Removes all books and redraws the list; page keeps its value, so the next load asks for the
     * following page.
     */
    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a list of keyword strings held in its own list, which is why getCount and getItem are
     * overridden and getView inflates each row from the keyword row layout.
     */
    static class TipAdapter extends ArrayAdapter<String> {
        private List<String> items;

        public TipAdapter(Context context, List<String> lst) {
            super(context, 0);
            // Stores the caller's list by reference, so later changes to it are seen by getCount.
            this.items = lst;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returns null for any position outside the list, including every position when it is
         * empty.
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
         * New rows are inflated and tagged with a ViewHolder only when nothing is recycled; reused
         * rows just get their title text replaced.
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
     * Back calls finish itself and then still hands the event to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
