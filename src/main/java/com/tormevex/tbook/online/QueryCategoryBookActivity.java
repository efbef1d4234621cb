/*
 * Shows the books of one type, named by the intent's "type" extra, in a paged list with native ads
 * at the fixed positions AdMgr gives for categories. onCreate asks for the first page at once;
 * each later pull calls loadQueryMore, which moves page forward before the request.
 * CategoryPageListener then either appends the books and keeps paging on, or on an empty page
 * turns paging off with a toast. A failure moves page back, so the same page is asked for again.
 */
package com.tormevex.tbook.online;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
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

public class QueryCategoryBookActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.IXListViewListener {
    TataAdAdapter mAdAdapter;
    QueryBookAdapter mAdapter;
    EListView mListView;

    /**
     * The type sent to queryBooksByCategory; when it is blank no request is ever made.
     */
    String query;
    /**
     * Used only as the banner text, ahead of query.
     */
    String showQuery;
    /**
     * The last page requested; it starts at -1 because loadQueryMore raises it before each
     * request, so the first request is page 0.
     */
    int page = -1;
    private String bannerTitle;
    /**
     * The list handed to mAdapter, so the rows it adds and clears live here.
     */
    private List<Book> items = new ArrayList();

    private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.rbook_query_category_list);
        this.mListView = (EListView) findViewById(R.id.xListView);
        this.mAdapter = new QueryBookAdapter(this, this.items);

        this.ttNativeAdPositioning = getClientPosition();

        this.mAdAdapter = new TataAdAdapter(this,
                this.mAdapter, this.ttNativeAdPositioning);

        TataNativeAdRenderer render = new TataNativeAdRenderer(
                new ViewBinder.Builder(R.layout.rbook_query_row_ad)
                        .mainImageId(R.id.mainimage)
                        .titleId(R.id.title)
                        .textId(R.id.author)
                        .build());
        this.mAdAdapter.registerAdRenderer(render);
        this.mAdAdapter.setNativeEventListener(new AdEventListener(this));

        this.mListView.setAdapter(this.mAdAdapter);

        // Off until the first non-empty page comes back and turns it on.
        this.mListView.setPullLoadEnable(false);
        this.mListView.setPullRefreshEnable(false);
        this.mListView.setXListViewListener(this);
        // Universal Image Loader pauses image loading while the list scrolls and while it flings,
        // both flags being true, and resumes afterwards.
        this.mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // Read before loadQueryMore below, which needs it for the first request.
        this.query = getIntent().getStringExtra("type");
        this.showQuery = getIntent().getStringExtra("showType");
        this.mListView.setOnItemClickListener(new BookRowClickListener(this));

        findViewById(R.id.downloadBtn).setOnClickListener(new DownloadClickListener(this));

        findViewById(R.id.queryBtn).setOnClickListener(new SearchClickListener(this));

        TextView bannerTitleText = (TextView) findViewById(R.id.bannerTitle);
        // showQuery wins over query; with neither extra set, the layout's own banner text stays.
        if (!TextUtils.isEmpty(showQuery)) {
            bannerTitleText.setText(showQuery);
        } else {
            if (!TextUtils.isEmpty(query)) {
                bannerTitleText.setText(query);
            }
        }

        // The first page is asked for here, and ads just after it.
        loadQueryMore();

        loadAds();
    }

    /**
     * Asks for ads only when category positions exist.
     */
    private void loadAds() {
        if (AdMgr.getAdMgr().getCategory().size() > 0) {
            mAdAdapter.loadAds(SlotConfig.CATEGORY_SLOT_KEY);
        }
    }

    /**
     * Each category index becomes one fixed ad position; an empty list gives a positioning with
     * none.
     */
    private TataNativeAdPositioning.TataClientPositioning getClientPosition() {
        List<Integer> category = AdMgr.getAdMgr().getCategory();
        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
        if (category.size() > 0) {
            for (Integer i : category) {
                builder.addFixedPosition(i);
            }
        }
        return builder.build();
    }

    public void onLoadMore() {
        loadQueryMore();
    }

    public void onResume() {
        super.onResume();
    }


    /**
     * Example: the first call moves page from -1 to 0 and asks for page 0; once that succeeds, a
     * pull asks for page 1. A blank type only stops the indicator and leaves page unchanged.
     */
    public void loadQueryMore() {
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            mListView.stopLoadMore();
        } else {
            page++;
            BookDataMan.getBookDataMan().queryBooksByCategory(query, page, new CategoryPageListener(this));
        }
    }

    public void clearData() {
        this.mAdapter.clear();
        this.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Starts over: page goes back to -1 and the rows are cleared, so the next request is page
        // 0 again.
        page = -1;
        clearData();
        loadQueryMore();
    }

    /**
     * Back finishes the screen and still passes the key on to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    static class AdEventListener implements TataAdAdapter.NativeAdSingleEventListener {
        final QueryCategoryBookActivity activity;

        AdEventListener(QueryCategoryBookActivity activity) {
            this.activity = activity;
        }

        public void onAdImpression(View view, int adPosition) {
        }

        public void onAdClick(View view, int adPosition) {
        }
    }

    static class BookRowClickListener implements AdapterView.OnItemClickListener {
        final QueryCategoryBookActivity activity;

        BookRowClickListener(QueryCategoryBookActivity activity) {
            this.activity = activity;
        }

        /**
         * The position counts ad rows, so only a Book row is reported and opens the detail.
         */
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            Object obj = this.activity.mAdAdapter.getItem(pos);
            if (obj instanceof Book) {
                Book book = (Book) obj;
                StatReportHelper.getIns().reportBookClickByBooks(book);
                BookDetailActivity.toBookDetailActivity(this.activity, book.getId(), book.getTitle(), book);
            }
        }
    }

    static class DownloadClickListener implements View.OnClickListener {
        final QueryCategoryBookActivity activity;

        DownloadClickListener(QueryCategoryBookActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            BookForwardHelper.toDownloadBookActivity(this.activity);
        }
    }

    static class SearchClickListener implements View.OnClickListener {
        final QueryCategoryBookActivity activity;

        SearchClickListener(QueryCategoryBookActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            BookForwardHelper.toQueryBookActivity(this.activity);
        }
    }

    static class CategoryPageListener implements HttpModuleHandleListener {
        final QueryCategoryBookActivity activity;

        CategoryPageListener(QueryCategoryBookActivity activity) {
            this.activity = activity;
        }

        /**
         * On failure the indicator stops and the page steps back, so the next pull asks for it again;
         * the pull-load setting stays unchanged.
         */
        public void onFail(Object req, String error) {
            // Example: the request for page 2 fails, page drops to 1, and the next pull asks for 2
            // again.
            this.activity.page--;
            this.activity.mListView.stopLoadMore();
        }

        public void onComplete(Object req, Object res) {
            List<Book> bookList = ((BooksList) res).getDatas();
            // An empty page ends paging and shows a toast; page keeps the value it was raised to.
            if (bookList == null || bookList.size() == 0) {
                this.activity.mListView.setPullLoadEnable(false);
                ToastUtils.show("没有书籍啦");
            } else {
                this.activity.mAdapter.updateTailNews(bookList);
                // Turning paging on here is what enables pulls after the first page that onCreate
                // requested.
                this.activity.mListView.setPullLoadEnable(true);
            }
            this.activity.mListView.stopLoadMore();

        }
    }
}
