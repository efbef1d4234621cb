package com.tormevex.tbook.online;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.view.EListView;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.tbook.R;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BookDataMan;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists books for the category in the "type" extra. Pages are added at the end as the list
 * scrolls.
 */
public class QueryCategoryBookActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.IXListViewListener {
    TataAdAdapter mAdAdapter;
    QueryBookAdapter mAdapter;
    EListView mListView;

    String query;
    String showQuery;
    /**
     * Starts at -1 so the first loadQueryMore increments it to page 0.
     */
    int page = -1;
    private String bannerTitle;
    /**
     * Shared with mAdapter, which adds each page to this same list.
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
        this.mAdAdapter.setNativeEventListener(new QueryCategoryBookActivity$1(this));

        this.mListView.setAdapter(this.mAdAdapter);

        this.mListView.setPullLoadEnable(false);
        this.mListView.setPullRefreshEnable(false);
        this.mListView.setXListViewListener(this);
        // Image loading pauses while the list is dragged or flung.
        this.mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        this.query = getIntent().getStringExtra("type");
        this.showQuery = getIntent().getStringExtra("showType");
        this.mListView.setOnItemClickListener(new QueryCategoryBookActivity$2(this));

        findViewById(R.id.downloadBtn).setOnClickListener(new QueryCategoryBookActivity$3(this));

        findViewById(R.id.queryBtn).setOnClickListener(new QueryCategoryBookActivity$4(this));

        TextView bannerTitleText = (TextView) findViewById(R.id.bannerTitle);
        // The banner prefers "showType" and falls back to "type"; if both are empty it stays
        // unchanged.
        if (!TextUtils.isEmpty(showQuery)) {
            bannerTitleText.setText(showQuery);
        } else {
            if (!TextUtils.isEmpty(query)) {
                bannerTitleText.setText(query);
            }
        }

        // Pull-load starts disabled; the callback enables it after the first non-empty page.
        loadQueryMore();

        loadAds();
    }

    private void loadAds() {
        // Ads are requested only when AdMgr lists at least one category slot.
        if (AdMgr.getAdMgr().getCategory().size() > 0) {
            mAdAdapter.loadAds(SlotConfig.CATEGORY_SLOT_KEY);
        }
    }

    /**
     * Each index in AdMgr's category list becomes a fixed ad slot.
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


    public void loadQueryMore() {
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            mListView.stopLoadMore();
        } else {
            // The page is incremented before the request, so page -1 becomes 0 on the first call.
            page++;
            BookDataMan.getBookDataMan().queryBooksByCategory(query, page, new QueryCategoryBookActivity$5(this));
        }
    }

    public void clearData() {
        this.mAdapter.clear();
        this.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Resets to -1 and empties the list, so the reload starts again from page 0.
        page = -1;
        clearData();
        loadQueryMore();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the event still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
