package com.tormevex.tbook.online;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.tbook.R;
import com.tormevex.tbook.online.data.BookDataMan;
import com.tormevex.tbook.online.data.HistoryDataMan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Book search screen: the query runs from the text box or the "keyword" intent extra, and native
 * ads sit at fixed positions set by AdMgr.
 */
public class QueryBookActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.IXListViewListener {
    TataAdAdapter mAdAdapter;
    QueryBookAdapter mAdapter;
    EListView mListView;
    String query;
    EditText queryEditText;
    GridView relativeGridView;
    private View clearBtn;
    View closeBtn;
    GridView hotwordsGridView;
    private GridView historyGridView;
    HistoryWordAdapter<String> historyAdapter;
    RelativeWordAdapter<String> relativeWordAdapter;
    BookHotwordAdapter<BookCategoryItem> hotwordAdapter;
    private List<String> historys = new ArrayList();
    List<String> relativeList = new ArrayList();
    /**
     * Result page index; loadData resets it to 0 for each new search.
     */
    int page = 0;
    private InputMethodManager imm;
    /**
     * Blocks overlapping load-more requests; it stays true until something clears it.
     */
    boolean isLoading = false;
    List<BookCategoryItem> hotwords = new ArrayList();
    View hotwordPanel;
    private boolean isFirst = true;
    ProgressDialog progressDialog = null;

    private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;

    private Handler handler = new Handler();

    private View historyLabel;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.rbook_query_list);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCanceledOnTouchOutside(false);
        // The intent may pass a starting keyword; the end of onCreate fills the box with it and
        // searches.
        this.query = getIntent().getStringExtra("keyword");
        this.mListView = (EListView) findViewById(R.id.xListView);
        this.queryEditText = (EditText) findViewById(R.id.queryText);

        this.mAdapter = new QueryBookAdapter(this, new ArrayList<>());

        // Positioning must exist before the ad adapter is built, because the constructor takes it.
        this.ttNativeAdPositioning = getClientPosition();

        this.mAdAdapter = new TataAdAdapter(this,
                this.mAdapter, this.ttNativeAdPositioning);

        TataNativeAdRenderer adRender = new TataNativeAdRenderer(
                new ViewBinder.Builder(R.layout.rbook_query_row_ad)
                        .mainImageId(R.id.mainimage)
                        .titleId(R.id.title)
                        .textId(R.id.author)
                        .build());
        mAdAdapter.registerAdRenderer(adRender);

        this.mAdAdapter.setNativeEventListener(new QueryBookActivity$1(this));

        // The list is bound to the ad adapter wrapping mAdapter, so positions the list reports
        // include ad rows.
        this.mListView.setAdapter(this.mAdAdapter);
        // Paging stays off until a search starts; loadData turns it on. Pull-refresh stays off,
        // which matches the empty onRefresh.
        this.mListView.setPullLoadEnable(false);
        this.mListView.setPullRefreshEnable(false);
        this.mListView.setXListViewListener(this);
        this.mListView.setOnItemClickListener(new QueryBookActivity$2(this));

        hotwordsGridView = (GridView) findViewById(R.id.topicList);
        hotwordsGridView.setOnItemClickListener(new QueryBookActivity$3(this));
        this.hotwordAdapter = new BookHotwordAdapter(this, this.hotwords);
        hotwordsGridView.setAdapter(hotwordAdapter);
        hotwordsGridView.setVerticalScrollBarEnabled(false);

        findViewById(R.id.queryBtn).setOnClickListener(new QueryBookActivity$4(this));

        queryEditText.setOnKeyListener(new QueryBookActivity$5(this));

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Keeps the keyboard hidden when the screen opens.
        imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), 0);

        historyGridView = (GridView) findViewById(R.id.historyList);
        historyAdapter = new HistoryWordAdapter(this, this.historys);
        historyGridView.setAdapter(historyAdapter);

        this.relativeGridView = (GridView) findViewById(R.id.relativeList);
        this.relativeWordAdapter = new RelativeWordAdapter(this, this.relativeList);
        relativeGridView.setAdapter(relativeWordAdapter);
        relativeGridView.setOnItemClickListener(new QueryBookActivity$6(this));

        historyGridView.setOnItemClickListener(new QueryBookActivity$7(this));

        hotwordPanel = findViewById(R.id.hotwordpanel);
        QueryBookActivity$8 textWatcher = new QueryBookActivity$8(this);
        queryEditText.addTextChangedListener(textWatcher);

        clearBtn = findViewById(R.id.clearBtn);
        clearBtn.setOnClickListener(new QueryBookActivity$9(this));
        closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new QueryBookActivity$10(this));

        this.historyLabel = findViewById(R.id.historyLabel);
        // loadData reads the query back from the box, so the text must be set before it is called.
        // setSelection puts the cursor after the last character.
        if (!TextUtils.isEmpty(query)) {
            queryEditText.setText(query);
            queryEditText.setSelection(query.length());
            loadData();
        }
    }

    /**
     * Shows hotwords cached under "novelbook_hotwords" before the network reply arrives. An empty
     * preference leaves the list as it is.
     */
    private void loadCacheBookHotwords() {
        String pref = SuperDataMan.getPref("novelbook_hotwords", "");
        if (!TextUtils.isEmpty(pref)) {
            HashMap map = ETMan.getMananger().getGson().fromJson(pref, HashMap.class);
            List<BookCategoryItem> bookCategoryItems = ReflectionUtil.fillMapByReflect(BookCategoryItem.class, map);
            hotwords.clear();
            hotwords.addAll(bookCategoryItems);
            hotwordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each index in AdMgr's search list becomes a fixed ad slot. An empty list gives a positioning
     * with no slots.
     */
    private TataNativeAdPositioning.TataClientPositioning getClientPosition() {
        List<Integer> search = AdMgr.getAdMgr().getSearch();
        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
        if (search.size() > 0) {
            for (Integer i : search) {
                builder.addFixedPosition(i);
            }
        }
        return builder.build();
    }

    /**
     * Ads are requested only when at least one search slot is configured.
     */
    private void loadAds() {
        if (AdMgr.getAdMgr().getSearch().size() > 0) {
            mAdAdapter.loadAds(SlotConfig.SEARCH_SLOT_KEY);
        }
    }

    private void loadBookHotwords() {
        BookDataMan.getBookDataMan().listHotwords(new QueryBookActivity$11(this));
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        loadQueryMore();
    }

    /**
     * History is reloaded on every resume, so keywords saved elsewhere show up. Hotwords load only
     * on the first resume: the cache first, then the network reply replaces it.
     */
    public void onResume() {
        super.onResume();

        loadHistorywords();

        if (isFirst) {
            isFirst = false;
            loadCacheBookHotwords();
            loadBookHotwords();
        }
    }

    final void loadRelativeWord(final String keyword) {
        BookDataMan.getBookDataMan().pullQueryRelativeWord(keyword, new QueryBookActivity$12(this, keyword));
    }

    public void loadHistorywords() {
        this.historys.clear();
        this.historys.addAll(HistoryDataMan.getHistoryDataMan().getHistoryBookQueryKeywords());

        // With no history, the clear button and the history label are hidden.
        if (this.historys.size() < 1) {
            clearBtn.setVisibility(View.GONE);
            historyLabel.setVisibility(View.GONE);
        } else {
            clearBtn.setVisibility(View.VISIBLE);
            historyLabel.setVisibility(View.VISIBLE);
        }

        this.historyAdapter.notifyDataSetChanged();
    }

    public void loadQueryMore() {
        // A null, empty or whitespace-only query ends the load-more indicator without a request.
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            mListView.stopLoadMore();
        } else {
            if (!this.isLoading) {
                // Set before the request so a second scroll-triggered load is ignored. The
                // callback has to reset it, or paging stops for good.
                this.isLoading = true;
                BookDataMan.getBookDataMan().queryBook(query, page, new QueryBookActivity$13(this));
            }
        }
    }

    /**
     * Reads the box; a blank query only shows a toast. Otherwise it shows the dialog, resets
     * paging and fetches page 0 plus ads.
     */
    public void loadData() {
        this.query = this.queryEditText.getText().toString();

        if (TextUtils.isEmpty(this.query) || this.query.trim().length() < 1) {
            ToastUtils.show("请输入搜索关键值");
        } else {
            showLoadingViewOnMainThread("正在加载，请稍等");

            mListView.setPullLoadEnable(true);

            imm.hideSoftInputFromWindow(this.queryEditText.getWindowToken(), 0);
            // A new search always starts from the first page.
            page = 0;
            // The first page counts as loading until it arrives, so a scroll meanwhile sends none.
            this.isLoading = true;
            this.hotwordPanel.setVisibility(View.GONE);
            // The keyword goes into history when the request is sent, whether or not the query
            // succeeds.
            HistoryDataMan.getHistoryDataMan().addHistoryBookQueryKeyword(this.query);
            BookDataMan.getBookDataMan().queryBook(this.query, page, new QueryBookActivity$14(this));
            loadAds();
        }
    }

    /**
     * Returns early while the dialog is already showing, so repeated calls don't re-show it.
     */
    private void showLoadingViewOnMainThread(String msg) {
        if (progressDialog == null || progressDialog.isShowing()) {
            return;
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * The dismissal is posted to the handler, which belongs to the thread that built the activity.
     * So it is safe to call from callbacks.
     */
    final void dismissLoadingView() {
        handler.post(new QueryBookActivity$15(this));
    }

    public void clearData() {
        // Empties the backing list, then redraws.
        this.mAdapter.clear();
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps its own list instead of ArrayAdapter storage. Layout 0 goes to super because
     * createView inflates rows itself.
     */
    static class TipAdapter extends ArrayAdapter {
        private List<String> items;

        public TipAdapter(Context context, List<String> items) {
            super(context, 0);
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public String getItem(int i) {
            // Out-of-range positions return null.
            if (i >= 0 && i < getCount()) {
                return items.get(i);
            }
            return null;
        }

        public View createView(int position, ViewGroup parent) {
            return LayoutInflater.from(getContext()).inflate(R.layout.rbook_news_query_keyword_row, parent, false);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Object obj = getItem(position);
            View view = convertView;
            ViewHolder viewHolder;
            // A holder is made only for a fresh view; recycled views reuse the one in their tag.
            if (convertView == null) {
                view = createView(position, parent);

                viewHolder = new ViewHolder();
                if (view != null) {
                    viewHolder.title = (TextView) view.findViewById(R.id.title);
                    view.setTag(viewHolder);
                }
            }
            if (view == null) {
                return view;
            } else {
                viewHolder = (ViewHolder) view.getTag();
                if (viewHolder.title != null) {
                    viewHolder.title.setText((String) obj);
                }
                return view;
            }
        }

        class ViewHolder {
            TextView title;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the event still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
