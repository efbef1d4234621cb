/*
 * Shows a book's summary screen: a list header with cover, author, category, source, chapter count
 * and shelf, read and cache buttons, plus a grid of related books. The first resume and every
 * swipe refresh fetch the summary, first from a local cache and then from the network, and also
 * fetch related books. The network callback replaces the shared book field, caches the reply JSON,
 * may start a background chapter pull when the update time changed, and redraws through
 * refreshBookDetailInfo and initData. A Timer polls the cached chapter count every second off the
 * main thread and posts the label text through a Handler; onDestroy cancels it.
 */
package com.tormevex.tbook.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.ETApplication;
import com.tormevex.base.ForwardHelper;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.SimpleHttpCallback;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.stat.a.d;
import com.tormevex.tbook.R;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BookCacheDataMan;
import com.tormevex.tbook.online.data.BookChapter;
import com.tormevex.tbook.online.data.BookDataMan;
import com.tormevex.tbook.online.data.BookInfo;
import com.tormevex.tbook.online.data.URLS;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 小说简介/下载章节
 */
public class BookDetailActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * When set, toBookDetailActivity hands the book to this listener and ignores the id and title;
	 * when null the activity is started directly.
	 */
	public static BookDetailOpenListener openListener;

	public interface BookDetailOpenListener {
		void open(Context context, Book book);
	}

	private static int LOAD_SIZE = 10;
	TextView saveBtn;
	private TextView readBtn;
	TextView downloadBtn;

	private EListView mListView;
	
	Book book;
	private Long bookId;
	private String bookTitle;
	
	private BookDetailMsgAdapter mAdapter;
	private boolean isFirst = true;
	/**
	 * Backing list of mAdapter; onResume and onRefresh clear it before reloading.
	 */
	private List<BookMsg> list = new ArrayList<BookMsg>();
	private String channel = "index";
	private int from = 0;
	private int page = -1;

	/**
	 * Opens the detail screen for a book, passing the book, its id and its title as extras that
	 * onCreate reads back.
	 */
	public static void toBookDetailActivity(Context context, Long id, String title, Book book) {
		if (openListener != null)
			openListener.open(context, book);
		else {
			Intent intent = new Intent(context, BookDetailActivity.class);
			intent.putExtra("book", book);
			intent.putExtra("bookId", id);
			intent.putExtra("bookTitle", title);
			// NEW_TASK lets the call work from a non-Activity context; the custom transition below
			// is applied only when the caller is an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			if (context instanceof Activity)
				((Activity) context).overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
		}
	}

	private View commentHeader;
	private ImageView userIcon;
	private TextView userShareLabel;
	private TextView timeInfo;
	private TextView sizeText;
	TextView authorText;
	private TextView sourceInfo;
	private View sourceBtn;
	private TextView mainCatagoryText;
	private TextView chapterNumText;
	private TextView titleText;
	private ImageView mainImage;
	private ImageView shareBtn;
	private TextView descText;
	private View detailContainer;
	
	RelevantBookAdapter relevantBookAdapter;
	SwipeRefreshLayout mSwipeLayout;
	/**
	 * Written on the timer thread in checkDownload and read later by the posted Runnable, which
	 * sees whatever value the field holds when it runs.
	 */
	int cachedChapterCount;

	/**
	 * Inflated with the list as parent but not attached, because onCreate adds it with
	 * addHeaderView; the fields set here must exist before initData or refreshBookDetailInfo write
	 * into them.
	 */
	private View getHeaderView(ViewGroup root) {
		View headerView = LayoutInflater.from(this).inflate(R.layout.rbook_detail_head, root, false);
		mainImage = (ImageView) headerView.findViewById(R.id.mainImage);
		titleText = (TextView) headerView.findViewById(R.id.titleText);
		authorText = (TextView) headerView.findViewById(R.id.authorText);
		sizeText = (TextView) headerView.findViewById(R.id.sizeText);
		mainCatagoryText = (TextView) headerView.findViewById(R.id.mainCatagoryText);
		userShareLabel = (TextView) headerView.findViewById(R.id.userShareLabel);
		sourceInfo = ((TextView) headerView.findViewById(R.id.sourceInfo));
		sourceBtn = headerView.findViewById(R.id.sourceBtn);
		userIcon = (ImageView) headerView.findViewById(R.id.userImage);
		chapterNumText = (TextView) headerView.findViewById(R.id.chapterNumText);
		timeInfo = (TextView) headerView.findViewById(R.id.timeInfo);

		detailContainer = headerView.findViewById(R.id.detailContainer);
		commentHeader = headerView.findViewById(R.id.commentHeader);

		headerView.findViewById(R.id.catalogBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// very long catalogs are not passed along with the book
						List<BookChapter> chapters = book.getChapters();
						// The original chapter list is put back right after forwarding, so this
						// screen keeps its chapters for the header; a 2500-chapter book is
						// forwarded with an empty list.
						if (chapters.size() > 2000){
							book.setChapters(new ArrayList<BookChapter>());
							BookForwardHelper.toBookCatalogActivity(BookDetailActivity.this,book);
							book.setChapters(chapters);
						} else
							BookForwardHelper.toBookCatalogActivity(BookDetailActivity.this,book);
					}
				});

		relevantBookGrid = (GridView) headerView.findViewById(R.id.relevantBookList);
		relevantRL = headerView.findViewById(R.id.relevantRL);
		emptyTip = headerView.findViewById(R.id.emptyTip);
		relevantBookAdapter = new RelevantBookAdapter(this,relevantBooksList);
		relevantBookGrid.setAdapter(relevantBookAdapter);
		// The empty view stays visible while the grid has no books; clicking it retries
		// loadRelevantBook.
		relevantBookGrid.setEmptyView(emptyTip);
		relevantBookGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Book b = relevantBookAdapter.getItem(position);
				if (b != null)
					BookDetailActivity.toBookDetailActivity(BookDetailActivity.this,b.getId(), b.getTitle(),b);
			}
		});
		emptyTip.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				loadRelevantBook();
			}
		});
		return headerView;
	}
	private GridView relevantBookGrid;
	private View emptyTip;
	private View relevantRL;
	
	private List<Book> relevantBooksList=new ArrayList<Book>();

	private Timer timer = new Timer();
	private Handler handler = new Handler();

	/**
	 * A null or empty result leaves the grid as it is, so an empty reply never wipes related books
	 * already shown.
	 */
	final void refreshRelevant(List<Book>relevantBooks){
		if(relevantBooks!=null&&!relevantBooks.isEmpty()){
			relevantBooksList.clear();
			relevantBooksList.addAll(relevantBooks);
			relevantBookAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rbook_detail);
		mListView = (EListView) findViewById(R.id.xListView);

		// The book extra may be missing; the screen then starts from the id and title, and the
		// header is filled after the summary request returns the book.
		book = (Book)getIntent().getSerializableExtra("book");
		// bookId falls back to 0 when the extra is absent; checkDownload and getStatValue keep
		// using this field even after book is replaced by a fetched summary.
		bookId = getIntent().getLongExtra("bookId", 0);
		bookTitle = getIntent().getStringExtra("bookTitle");
		if (book == null) {
			book = new Book();
			book.setId(bookId);
			book.setTitle(bookTitle);
		}

		mAdapter = new BookDetailMsgAdapter(this, list);

		// The header has to be built here, before initData runs at the end of onCreate.
		View header = getHeaderView(mListView);
		mListView.addHeaderView(header);
		
		// The list's own pull refresh and load more are off; refreshing goes through the
		// SwipeRefreshLayout below.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(mAdapter);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.main_color, R.color.main_color, android.R.color.holo_orange_light,android.R.color.holo_red_dark);

		descText = (TextView) findViewById(R.id.descText);

		findViewById(R.id.downloadCacheBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BookForwardHelper.toDownloadBookActivity(BookDetailActivity.this);
					}

				});

		findViewById(R.id.queryBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BookForwardHelper.toQueryBookActivity(
								BookDetailActivity.this);
					}

				});

		readBtn = (TextView) findViewById(R.id.readBtn);
		saveBtn = (TextView) findViewById(R.id.saveBtn);
		downloadBtn = (TextView) findViewById(R.id.downloadBtn);

		findViewById(R.id.zhuanmaBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForwardHelper.toWebActivity(BookDetailActivity.this, URLS.getWebUrl() + "zhuanma.html", "转码声明");
			}
		});
		
		readBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TxtBookBrowserActivity.openByBookId(book.getId(),
						BookDetailActivity.this, null);
			}
		});
		
		downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling the cache is refused with a toast when there is no network connection.
				if (!AndroidUtils.isNetworkConnected(ETApplication
						.getInstance()))
					ToastUtils.show("请检查网络连接，再重试");
				else
					BookCacheDataMan.getBookDataMan().toggleCacheBook(book);
			}
		});

		downloadBtn.setVisibility(View.GONE);
		// The cache button stays hidden unless the AdMgr family list has at least one entry.
		if (AdMgr.getAdMgr().getTataFamily().size() > 0)
			downloadBtn.setVisibility(View.VISIBLE);

		// Looks up the same view already stored in saveBtn above.
		saveBtn = (TextView) findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The database decides the direction of the toggle; each branch restyles the
				// button, shows a toast and logs a stat event keyed by "id-title".
				if (BookHSQLDataMan.getDbDataManager()
						.isExistBook(book.getId())) {
					BookHSQLDataMan.getDbDataManager().deleteFavoriteBook(book);
					saveBtn.setBackgroundResource(R.drawable.rbook_btn_round_bg_unpressed);
					saveBtn.setTextColor(getResources().getColor(R.color.main_color));

					ToastUtils.show("已从书架中移除");
					saveBtn.setText("加入书架");
					d.a(BookDetailActivity.this,UserConfig.product+ "_dushu_unfavor_book", book.getId() + "-"+ book.getTitle(), new HashMap());
				} else {
					BookHSQLDataMan.getDbDataManager().saveFavoriteBook(book);
					saveBtn.setBackgroundResource(R.drawable.rbook_btn_round_bg_tushu);
					saveBtn.setTextColor(getResources().getColor(R.color.white));

					ToastUtils.show("已添加到书架");
					saveBtn.setText("从书架移除");
					d.a(BookDetailActivity.this, UserConfig.product+ "_dushu_favor_book", book.getId() + "-"+ book.getTitle(), new HashMap());
				}
			}
		});

		// Starts after one second and repeats every second on the Timer's background thread, so
		// the database count is read off the main thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkDownload();
			}
		}, 1000, 1000);

		// book is never null here because of the fallback above, so initData always runs.
		if(book!=null)
			initData();
	}
	
	/**
	 * A count of zero leaves the label untouched; with 40 of 120 chapters cached it reads
	 * "全本缓存(40/120)", and with 120 of 120 it reads "全本缓存".
	 */
	final void checkDownload(){
		cachedChapterCount = BookHSQLDataMan.getDbDataManager().getBookDownloadCount(bookId);

		handler.post(new Runnable() {
			public void run() {
				if (cachedChapterCount != 0) {										
					if (cachedChapterCount == book.getChapterNum()){
						downloadBtn.setText("全本缓存");
					}else
						downloadBtn.setText("全本缓存(" + cachedChapterCount + "/"+ book.getChapterNum() + ")"); 
				}
			}
		});		
		
	}
	
	@Override
	protected void onDestroy() {
		// Stops the polling task so no further checkDownload calls are scheduled after the screen
		// is gone.
		timer.cancel();
		super.onDestroy();
	}

	public void clearData() {
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
	}

	public void refreshPullDataAtHead(List<BookMsg> list) {
		if (list == null || list.size() < 1)
			return;
	}

	/**
	 * Needs a book with an id; otherwise the header keeps its current content.
	 */
	public void refreshBookDetailInfo() {
		if (book == null || book.getId() == null)
			return;

		if (!TextUtils.isEmpty(book.getTitle()))
			titleText.setText(book.getTitle());

		sizeText.setText("大小："+book.toBookSizeStr());
		authorText.setText(book.getAuthor());

		if(!TextUtils.isEmpty(book.getSource())){
			sourceInfo.setText(book.getSource());
			sourceBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ForwardHelper.toWebActivity(BookDetailActivity.this, book.getRawUrl(), book.getTitle());
				}
			});
		}else{
			sourceInfo.setText("未知来源");
		}
		
		View zhuanmaBtn = findViewById(R.id.zhuanmaBtn);
		
		// The source button and the transcoding notice are shown together only when AdMgr holds at
		// least one source key.
		if(AdMgr.getAdMgr().getSourceKey().size()>0){
			sourceBtn.setVisibility(View.VISIBLE);
			zhuanmaBtn.setVisibility(View.VISIBLE);
		}else{
			zhuanmaBtn.setVisibility(View.GONE);
			sourceBtn.setVisibility(View.GONE);
		}
		
		authorText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				BookForwardHelper.toQueryBookActivity(BookDetailActivity.this, authorText.getText().toString());
			}
		});

		
		mainCatagoryText.setText(book.getCategory());
		// The literal string "null" counts as missing. Type commas become two spaces, so category
		// "X" with type "Y,Z" gives "X  Y  Z  ", and a type that already holds the category stands
		// alone: "X" with "X,Y" gives "X  Y".
		String categoryText = "";
		if(!TextUtils.isEmpty(book.getCategory()) && !"null".equalsIgnoreCase(book.getCategory()))
			categoryText += book.getCategory()+"  ";
		
		if(!TextUtils.isEmpty(book.getType()) && !"null".equalsIgnoreCase(book.getType())){
			String newCategory = book.getType().replace(",", "  ");
			// An empty category leaves categoryText as "", which every string contains, so
			// category "" with type "A,B" gives just "A  B".
			if(newCategory.contains(categoryText)){
				categoryText = newCategory;
			}else
				categoryText += newCategory+"  ";
		}
		
		mainCatagoryText.setText(categoryText);
		// The label is hidden whenever the category is missing, even if a type string was built.
		if(TextUtils.isEmpty(book.getCategory()) || "null".equalsIgnoreCase(book.getCategory()))
			mainCatagoryText.setVisibility(View.GONE);
		
		if (!TextUtils.isEmpty(book.getUserName()))
			userShareLabel.setText(book.getUserName());
		
		if (!TextUtils.isEmpty(book.getPhotoUrl())) 
			ImageManager.bindCircleImage(userIcon, book.getPhotoUrl(), DensityUtil.dip2px(this, 36));
		
		
		
		if (!TextUtils.isEmpty(book.getSubtitle()) && !"null".equalsIgnoreCase(book.getSubtitle())) {
			String desc = book.getSubtitle();
			// Tabs and full-width spaces are removed before trimming, so indented text starts at
			// the left edge.
			desc = desc.replace("\t", "").replace("　", "").trim();
			descText.setText(desc);
		}

		if (book.getChapterNum() != null)
			chapterNumText.setText("目录  "+book.getChapterNum() + "个章节");
		else
			chapterNumText.setText("目录  "+"0个章节");

		// When chapters are loaded, the last chapter's name replaces the chapter count text.
		if (book.getChapters() != null) {
			if (book.getChapters().size() > 0) {
				String lastChapter = "目录  " + book.getChapters().get(book.getChapters().size() - 1).getName();
				chapterNumText.setText(lastChapter);
			}
		}
		
		
		// Any exception while formatting the time leaves the earlier text in place; a book type of
		// "完结" overrides it with "已完结".
		try {
			timeInfo.setText(TimeUtils.getDateStr(book.getUpdateTime()));
			if("完结".equalsIgnoreCase(book.getBookType()))
				timeInfo.setText("已完结");
			
		} catch (Exception e) {
		}
	}

	/**
	 * A cached summary, if present, is drawn at once, and the network reply then replaces it.
	 */
	public void getAndRefreshBookDetailInfo() {
		if (book == null || book.getId() == null) {
			mSwipeLayout.setRefreshing(false);
			return;
		}
		
		Book book2 = BookDataMan.getBookDataMan().getCacheBookSummary(String.valueOf(book.getId()));
		if (book2 != null) {
			book = book2;
			initData();
		}

		// Captured before the request so the reply's update time can be compared with the one
		// shown before it.
		final Long updateTime = book.getUpdateTime();
		BookDataMan.getBookDataMan().pullSummaryBookByBookId(book.getId(), new SimpleHttpCallback<Book>() {
			public void onJSONGot(Book t, JSONObject json) {
				if (t == null) {
					if (isFinishing() || mSwipeLayout != null)
						mSwipeLayout.setRefreshing(false);
					return;
				}

				if(BookDetailActivity.this!= null && !BookDetailActivity.this.isFinishing()){
					book = t;
					// The raw JSON is stored so the next getCacheBookSummary call for this id
					// returns this version.
					BookDataMan.getBookDataMan().putCacheBookSummary(String.valueOf(t.getId()), json.toString());
					mSwipeLayout.setRefreshing(false);
					checkUpdateBookCache(updateTime,book.getUpdateTime());
					refreshBookDetailInfo();
					initData();
				}
			}

			public void onJSONGetFailed() {
				if(BookDetailActivity.this!= null && !BookDetailActivity.this.isFinishing()){
					if (mSwipeLayout != null)
						mSwipeLayout.setRefreshing(false);
				}
			}
		});
	}

	/**
	 * Does nothing when either time is null or both are equal; otherwise it pulls new chapters on
	 * a background thread, and only for a book that is already cached.
	 */
	final void checkUpdateBookCache(final Long oldTime,final Long newTime){
		if ( oldTime==null || newTime==null ||oldTime.longValue() == newTime.longValue()){
			return;
		}
		
		if (BookDataMan.getBookDataMan().existCacheBook("" + book.getId())){
			ThreadHelper.run(new Runnable() {
				@Override
				public void run() {
					BookDataMan.getBookDataMan().pullNewChapterBookByBookId(book, oldTime, newTime);
				}
			});
		}
	}

	/**
	 * Sets title, cover and shelf button style from the database, redraws the header, and switches
	 * the read button to "继续阅读" when a saved position has a nonzero offset or chapter index; that
	 * text is never set back.
	 */
	public void initData() {
		if (book != null) {
			titleText.setText(book.getTitle());
			ImageManager.bindImage(mainImage, book.getMainImage());

			if (BookHSQLDataMan.getDbDataManager().isExistBook(book.getId())) {
				saveBtn.setBackgroundResource(R.drawable.rbook_btn_round_bg_tushu);
				saveBtn.setTextColor(getResources().getColor(R.color.white));
				saveBtn.setText("从书架移除");
			} else {
				saveBtn.setBackgroundResource(R.drawable.rbook_btn_round_bg_unpressed);
				saveBtn.setTextColor(getResources().getColor(R.color.main_color));
				saveBtn.setText("加入书架");
			}

			refreshBookDetailInfo();

			BookInfo bookInfo = BookDataMan.getBookDataMan().getlocalBookInfo(String.valueOf(book.getId()));
			if (bookInfo != null) {
				if (bookInfo.getBegin() != 0|| bookInfo.getChapterIndex() != 0)
					readBtn.setText("继续阅读");
			}
		}
	}

	final void loadRelevantBook(){
		BookDataMan.getBookDataMan().pullRelevantBookByBookId(book.getId(), new SimpleHttpCallback<List<Book>>(){
			@Override
			public void onJSONGot(List<Book> t, JSONObject json) {
				refreshRelevant(t);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The fetch runs only on the first resume, so coming back from another screen does not
		// reload the summary.
		if (isFirst) {
			isFirst = false;
			getAndRefreshBookDetailInfo();
			page = -1;
			list.clear();
			loadRelevantBook();
		}
	}

	@Override
	public void onRefresh() {
		// Resets paging and the message list, then reloads the summary and related books; the
		// summary callback ends the spinner.
		page = -1;
		list.clear();
		getAndRefreshBookDetailInfo();
		loadRelevantBook();
	}

	@Override
	public Map<String, Object> getStatMap() {
		return new HashMap<String, Object>();
	}

	@Override
	public String getStatType() {
		return "ytata_book_detail";
	}

	@Override
	public String getStatValue() {
		// Built from the intent extras, so id 42 with title "T" gives "42-T" and a missing id
		// gives a leading 0.
		return bookId+"-"+bookTitle;
	}


}
