/*
 * Runs a book search screen: a query box that offers related words while the user types, a panel
 * of hotwords and saved history words, and a paged result list with native ads mixed in. A tap on
 * any word, the search button or the enter key puts text in the box and calls loadData, which
 * resets paging and asks for page 0 through FirstSearchPageListener. Later pages come from
 * onLoadMore through loadQueryMore and SearchPageListener. The page counter, the isLoading flag
 * and the query string are shared by these callbacks and decide which page is asked for next.
 */
package com.tormevex.tbook.online;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ReflectionUtil;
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
import com.tormevex.tbook.online.data.HistoryDataMan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QueryBookActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.IXListViewListener {
    /**
     * The list's own adapter, built around mAdapter with the ad positioning, so positions passed
     * to the list's click listener are positions in this adapter, not in mAdapter.
     */
    TataAdAdapter mAdAdapter;
    QueryBookAdapter mAdapter;
    EListView mListView;
    /**
     * The last text searched, set by loadData from the box; loadQueryMore pages with this rather
     * than with whatever the box holds now, and RelativeWordsListener compares replies against it.
     */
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
    /**
     * Saved history words for historyGridView, cleared and refilled in place by loadHistorywords.
     */
    private List<String> historys = new ArrayList();
    List<String> relativeList = new ArrayList();
    /**
     * Index of the next result page to request: loadData sets it to 0 and SearchPageListener
     * raises it by one only when a non-empty page arrives, so a failed page is asked for again.
     */
    int page = 0;
    private InputMethodManager imm;
    /**
     * True while a page request is out; loadQueryMore sends nothing while it is set, and
     * SearchPageListener clears it on success and on failure alike.
     */
    boolean isLoading = false;
    List<BookCategoryItem> hotwords = new ArrayList();
    View hotwordPanel;
    /**
     * Lets onResume load the hotwords only on the first resume, while history words reload on
     * every resume.
     */
    private boolean isFirst = true;
    /**
     * One dialog reused for every search, shown by showLoadingViewOnMainThread and hidden through
     * dismissLoadingView.
     */
    ProgressDialog progressDialog = null;

    /**
     * Fixed ad positions, built once in onCreate from the search list of AdMgr and handed to
     * mAdAdapter.
     */
    private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;

    /**
     * Created with the activity, so runnables posted to it run on the thread that created the
     * activity, after the code that posted them returns.
     */
    private Handler handler = new Handler();

    private View historyLabel;

    /**
     * The ad renderer is registered on mAdAdapter before it becomes the list's adapter, and paging
     * starts off until a search turns it on. When the intent carries a non-empty keyword, setting
     * it in the box fires QueryTextWatcher, which asks for related words, and loadData then
     * searches that keyword at once.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.rbook_query_list);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.query = getIntent().getStringExtra("keyword");
        this.mListView = (EListView) findViewById(R.id.xListView);
        this.queryEditText = (EditText) findViewById(R.id.queryText);

        // Starts with its own empty list; in this class results reach it only through
        // updateTailNews and clearData.
        this.mAdapter = new QueryBookAdapter(this, new ArrayList<>());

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

        this.mAdAdapter.setNativeEventListener(new AdEventListener(this));

        this.mListView.setAdapter(this.mAdAdapter);
        // Pull-to-load stays off until loadData turns it on, so no page is asked for before there
        // is a query.
        this.mListView.setPullLoadEnable(false);
        this.mListView.setPullRefreshEnable(false);
        this.mListView.setXListViewListener(this);
        this.mListView.setOnItemClickListener(new BookRowClickListener(this));

        hotwordsGridView = (GridView) findViewById(R.id.topicList);
        hotwordsGridView.setOnItemClickListener(new HotwordClickListener(this));
        this.hotwordAdapter = new BookHotwordAdapter(this, this.hotwords);
        hotwordsGridView.setAdapter(hotwordAdapter);
        hotwordsGridView.setVerticalScrollBarEnabled(false);

        findViewById(R.id.queryBtn).setOnClickListener(new SearchClickListener(this));

        queryEditText.setOnKeyListener(new EnterKeyListener(this));

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Asks for the keyboard to be hidden at start; loadData asks again each time a search
        // begins.
        imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), 0);

        historyGridView = (GridView) findViewById(R.id.historyList);
        historyAdapter = new HistoryWordAdapter(this, this.historys);
        historyGridView.setAdapter(historyAdapter);

        this.relativeGridView = (GridView) findViewById(R.id.relativeList);
        this.relativeWordAdapter = new RelativeWordAdapter(this, this.relativeList);
        relativeGridView.setAdapter(relativeWordAdapter);
        relativeGridView.setOnItemClickListener(new RelativeWordClickListener(this));

        historyGridView.setOnItemClickListener(new HistoryWordClickListener(this));

        hotwordPanel = findViewById(R.id.hotwordpanel);
        QueryTextWatcher textWatcher = new QueryTextWatcher(this);
        // Added before the intent keyword is put in the box below, so that setText also asks for
        // related words.
        queryEditText.addTextChangedListener(textWatcher);

        clearBtn = findViewById(R.id.clearBtn);
        clearBtn.setOnClickListener(new ClearHistoryClickListener(this));
        closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new CloseClickListener(this));

        this.historyLabel = findViewById(R.id.historyLabel);
        // isEmpty lets a keyword of only spaces through; loadData then shows its toast instead of
        // searching.
        if (!TextUtils.isEmpty(query)) {
            queryEditText.setText(query);
            queryEditText.setSelection(query.length());
            loadData();
        }
    }

    /**
     * Fills hotwords from the JSON saved under the preference key, so the panel has words before
     * loadBookHotwords replies; with no saved value the list is left as it is. The JSON is parsed
     * into a HashMap and turned into BookCategoryItem objects by ReflectionUtil.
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
     * Each index in the search list of AdMgr becomes one fixed ad position; an empty list gives a
     * positioning with none, and loadAds then asks for no ads.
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
     * Called on every new search from loadData; asks for ads only when fixed positions exist.
     */
    private void loadAds() {
        if (AdMgr.getAdMgr().getSearch().size() > 0) {
            mAdAdapter.loadAds(SlotConfig.SEARCH_SLOT_KEY);
        }
    }

    /**
     * HotwordsListener replaces the words, cached ones included, on a reply; a failure keeps what
     * is shown.
     */
    private void loadBookHotwords() {
        BookDataMan.getBookDataMan().listHotwords(new HotwordsListener(this));
    }

    /**
     * Empty; onCreate turns pull-to-refresh off for this list.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        loadQueryMore();
    }

    /**
     * History reloads on every resume, so the panel matches the saved keywords whenever the screen
     * comes back; hotwords are fetched once per activity, the cached copy first and the network
     * after.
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

    /**
     * Each call sends its own request; the listener keeps the keyword so a reply for older text
     * can be recognised and dropped.
     */
    final void loadRelativeWord(final String keyword) {
        BookDataMan.getBookDataMan().pullQueryRelativeWord(keyword, new RelativeWordsListener(this, keyword));
    }

    /**
     * Reloads the saved keywords into the shared list; the clear button and the history label are
     * hidden when there are none, for example right after ClearHistoryClickListener empties them.
     */
    public void loadHistorywords() {
        this.historys.clear();
        this.historys.addAll(HistoryDataMan.getHistoryDataMan().getHistoryBookQueryKeywords());

        if (this.historys.size() < 1) {
            clearBtn.setVisibility(View.GONE);
            historyLabel.setVisibility(View.GONE);
        } else {
            clearBtn.setVisibility(View.VISIBLE);
            historyLabel.setVisibility(View.VISIBLE);
        }

        this.historyAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for the next page of the last searched query. A blank query only stops the load
     * indicator, and a request already out makes the call do nothing. Example: after the first
     * page arrives, page is 1, so a scroll sends queryBook(query, 1, ...).
     */
    public void loadQueryMore() {
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            mListView.stopLoadMore();
        } else {
            if (!this.isLoading) {
                this.isLoading = true;
                BookDataMan.getBookDataMan().queryBook(query, page, new SearchPageListener(this));
            }
        }
    }

    /**
     * Starts a new search from the box text. The history keyword is saved before the request, so
     * the panel shows it when the box is emptied again. Old rows are cleared only when page 0
     * arrives, so they stay visible while the user waits.
     */
    public void loadData() {
        this.query = this.queryEditText.getText().toString();

        // Blank or all-space text only shows a toast, with no dialog and no request; query now
        // holds that blank text, so a later loadQueryMore also just stops the indicator.
        if (TextUtils.isEmpty(this.query) || this.query.trim().length() < 1) {
            ToastUtils.show("请输入搜索关键值");
        } else {
            showLoadingViewOnMainThread("正在加载，请稍等");

            // Paging turns on here, and SearchPageListener turns it off again when a page comes
            // back empty.
            mListView.setPullLoadEnable(true);

            imm.hideSoftInputFromWindow(this.queryEditText.getWindowToken(), 0);
            page = 0;
            // The first page counts as loading until it arrives, so a scroll meanwhile sends none.
            this.isLoading = true;
            this.hotwordPanel.setVisibility(View.GONE);
            HistoryDataMan.getHistoryDataMan().addHistoryBookQueryKeyword(this.query);
            // Page 0 goes to FirstSearchPageListener, which clears the old rows before adding;
            // later pages are appended through SearchPageListener.
            BookDataMan.getBookDataMan().queryBook(this.query, page, new FirstSearchPageListener(this));
            loadAds();
        }
    }

    /**
     * Does nothing when the dialog is already up, so a second search before the first reply keeps
     * the one dialog and its message.
     */
    private void showLoadingViewOnMainThread(String msg) {
        if (progressDialog == null || progressDialog.isShowing()) {
            return;
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Posts the dismiss to handler rather than dismissing directly, so it runs on the activity's
     * thread after the calling listener returns.
     */
    final void dismissLoadingView() {
        handler.post(new DismissProgressRunnable(this));
    }

    /**
     * The adapter's clear does not notify, so this notify is what redraws the list empty.
     */
    public void clearData() {
        this.mAdapter.clear();
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a list of strings, one rbook_news_query_keyword_row per item. ArrayAdapter gets no
     * objects; getCount and getItem read the list passed in, which is kept by reference, so
     * changes to it show after notifyDataSetChanged.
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
            // Out-of-range positions give null instead of throwing.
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
            // A new row gets a ViewHolder in its tag; a recycled row reuses that holder, so the id
            // lookup runs once per row view.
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
        final QueryBookActivity activity;

        AdEventListener(QueryBookActivity activity) {
            this.activity = activity;
        }

        public void onAdImpression(View view, int adPosition) {
        }

        public void onAdClick(View view, int adPosition) {
        }
    }

    static class BookRowClickListener implements AdapterView.OnItemClickListener {
        final QueryBookActivity activity;

        BookRowClickListener(QueryBookActivity activity) {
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

    static class HotwordClickListener implements AdapterView.OnItemClickListener {
        final QueryBookActivity activity;

        HotwordClickListener(QueryBookActivity activity) {
            this.activity = activity;
        }

        /**
         * A hotword is put in the box and searched.
         */
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            String word = this.activity.hotwordAdapter.getItem(pos).getName();
            this.activity.queryEditText.setText(word);
            this.activity.queryEditText.setSelection(word.length());
            // Hides related words that earlier typing may have opened, since the search is about
            // to fill the list.
            this.activity.relativeGridView.setVisibility(View.GONE);
            this.activity.loadData();
        }
    }

    static class SearchClickListener implements View.OnClickListener {
        final QueryBookActivity activity;

        SearchClickListener(QueryBookActivity activity) {
            this.activity = activity;
        }

        /**
         * The search button searches what the box holds.
         */
        public void onClick(View view) {
            this.activity.relativeGridView.setVisibility(View.GONE);
            this.activity.loadData();
        }
    }

    static class EnterKeyListener implements View.OnKeyListener {
        final QueryBookActivity activity;

        EnterKeyListener(QueryBookActivity activity) {
            this.activity = activity;
        }

        /**
         * The enter key searches once, on its press; other keys go on to the box.
         */
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (keyCode != KeyEvent.KEYCODE_ENTER) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                this.activity.relativeGridView.setVisibility(View.GONE);
                this.activity.loadData();
            }
            return true;
        }
    }

    static class RelativeWordClickListener implements AdapterView.OnItemClickListener {
        final QueryBookActivity activity;

        RelativeWordClickListener(QueryBookActivity activity) {
            this.activity = activity;
        }

        /**
         * A related word is put in the box and searched; the related list closes.
         */
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            String word = this.activity.relativeWordAdapter.getItem(pos);
            this.activity.queryEditText.setText(word);
            this.activity.queryEditText.setSelection(word.length());
            this.activity.relativeGridView.setVisibility(View.GONE);
            this.activity.loadData();
        }
    }

    static class HistoryWordClickListener implements AdapterView.OnItemClickListener {
        final QueryBookActivity activity;

        HistoryWordClickListener(QueryBookActivity activity) {
            this.activity = activity;
        }

        /**
         * A history word is put in the box and searched again.
         */
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            String word = this.activity.historyAdapter.getItem(pos);
            this.activity.queryEditText.setText(word);
            this.activity.queryEditText.setSelection(word.length());
            this.activity.relativeGridView.setVisibility(View.GONE);
            this.activity.loadData();
        }
    }

    static class QueryTextWatcher implements TextWatcher {
        final QueryBookActivity activity;

        QueryTextWatcher(QueryBookActivity activity) {
            this.activity = activity;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Typing asks for related words; an emptied box closes them and shows the hotwords and the
         * history again, with the words searched since.
         */
        public void afterTextChanged(Editable s) {
            String word = s.toString();
            if (TextUtils.isEmpty(word.trim())) {
                this.activity.relativeGridView.setVisibility(View.GONE);
                this.activity.hotwordPanel.setVisibility(View.VISIBLE);
                this.activity.loadHistorywords();
            } else {
                this.activity.loadRelativeWord(word);
            }
        }
    }

    static class ClearHistoryClickListener implements View.OnClickListener {
        final QueryBookActivity activity;

        ClearHistoryClickListener(QueryBookActivity activity) {
            this.activity = activity;
        }

        /**
         * The clear button empties the saved history, then the list shows it empty.
         */
        public void onClick(View view) {
            HistoryDataMan.getHistoryDataMan().clearHistoryBookQueryKeywords();
            this.activity.loadHistorywords();
        }
    }

    static class CloseClickListener implements View.OnClickListener {
        final QueryBookActivity activity;

        CloseClickListener(QueryBookActivity activity) {
            this.activity = activity;
        }

        /**
         * The close button leaves the screen with the closing transition.
         */
        public void onClick(View view) {
            this.activity.finish();
            BookForwardHelper.finish(this.activity);
        }
    }

    static class HotwordsListener implements HttpModuleHandleListener {
        final QueryBookActivity activity;

        HotwordsListener(QueryBookActivity activity) {
            this.activity = activity;
        }

        public void onFail(Object req, String msg) {

        }

        public void onComplete(Object req, Object res) {
            // The reply is cast to a list of BookCategoryItem; it replaces every word shown, the
            // cached ones included.
            List<BookCategoryItem> hotwordsList = (List<BookCategoryItem>) res;
            this.activity.hotwords.clear();
            this.activity.hotwords.addAll(hotwordsList);
            this.activity.hotwordAdapter.notifyDataSetChanged();
        }
    }

    static class RelativeWordsListener implements HttpModuleHandleListener {
        final QueryBookActivity activity;
        final String keyword;

        RelativeWordsListener(QueryBookActivity activity, String keyword) {
            this.activity = activity;
            this.keyword = keyword;
        }

        /**
         * A failure leaves the related words as they are.
         */
        public void onFail(Object req, String msg) {

        }

        /**
         * A late reply is dropped: the box holds other text by now, or this word has been searched.
         */
        public void onComplete(Object req, Object res) {
            // Example: tapping history word "abc" sets the box to "abc", which asks for related
            // words for "abc"; loadData then sets query to "abc", so when that reply comes the
            // second test drops it and no related list opens over the results.
            if (!this.keyword.equals(this.activity.queryEditText.getText().toString())
                    || this.keyword.equals(this.activity.query)) {
                return;
            }
            List<String> words = ((RelativeKeywords) res).getDatas();
            this.activity.relativeList.clear();
            this.activity.relativeList.addAll(words);
            this.activity.relativeWordAdapter.notifyDataSetChanged();
            // An empty reply hides the grid rather than showing it empty.
            this.activity.relativeGridView.setVisibility(words.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    static class SearchPageListener implements HttpModuleHandleListener {
        final QueryBookActivity activity;

        SearchPageListener(QueryBookActivity activity) {
            this.activity = activity;
        }

        /**
         * A failure stops the indicator; the same page is asked for again on the next scroll.
         */
        public void onFail(Object req, String error) {
            this.activity.isLoading = false;
            this.activity.mListView.stopLoadMore();
            this.activity.dismissLoadingView();
        }

        /**
         * A page is appended and the next one becomes due; an empty page is the end and switches
         * paging off.
         */
        public void onComplete(Object req, Object res) {
            List<Book> bookList = ((BooksList) res).getDatas();
            if (bookList == null || bookList.size() == 0) {
                this.activity.mListView.setPullLoadEnable(false);
            } else {
                this.activity.mAdapter.updateTailNews(bookList);
                this.activity.page++;
            }
            this.activity.isLoading = false;
            this.activity.mListView.stopLoadMore();
            this.activity.dismissLoadingView();
        }
    }

    /**
     * The first page of a search: as any page, but it replaces the earlier results first.
     */
    static class FirstSearchPageListener extends SearchPageListener {

        FirstSearchPageListener(QueryBookActivity activity) {
            super(activity);
        }

        /**
         * Clearing before super adds keeps old and new results from mixing; an empty first page
         * leaves the list empty and paging off. A failed first page uses the inherited onFail, so
         * the old rows stay and page stays 0.
         */
        public void onComplete(Object req, Object res) {
            this.activity.clearData();
            super.onComplete(req, res);
        }
    }

    static class DismissProgressRunnable implements Runnable {
        final QueryBookActivity activity;

        DismissProgressRunnable(QueryBookActivity activity) {
            this.activity = activity;
        }

        public void run() {
            // The showing check makes a dismiss posted after the dialog has already closed do
            // nothing.
            if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
            }
        }
    }
}
