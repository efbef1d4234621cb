/*
 * Full-screen reader for an online text book. It takes a Book from the Intent, restores the saved
 * chapter and offset, and passes paging, progress, battery and clock updates to the shared
 * TxtBookController, which draws into the PageWidget. Around the page it runs the setting bars, a
 * drawer with chapters and bookmarks, day/night colors, dialogs and four native ad slots chosen by
 * the blank space below the text. Read-aloud mode downloads four native libraries, builds a Baidu
 * TTS synthesizer and speaks the page sentence by sentence, with ttsCount and content shared by
 * the speech listener, voice controls, sleep timer and ttsReceiver.
 */
package com.tormevex.tbook.online;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.tts.InitConfig;
import com.baidu.tts.MainHandlerConstant;
import com.baidu.tts.MySyntherizer;
import com.baidu.tts.NonBlockSyntherizer;
import com.baidu.tts.TtsService;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.squareup.picasso.Picasso;
import com.tormevex.base.AdMgr;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.SwDialog;
import com.tormevex.base.view.tuya.MyDrawerLayout;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.stat.k;
import com.tormevex.tbook.R;
import com.tormevex.tbook.hightlight.HighLight;
import com.tormevex.tbook.local.BaseActivity;
import com.tormevex.tbook.local.PageWidget;
import com.tormevex.tbook.local.a.BrightnessUtil;
import com.tormevex.tbook.local.PageModeDialog;
import com.tormevex.tbook.local.SettingDialog;
import com.tormevex.tbook.local.data.Config;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BookChapter;
import com.tormevex.tbook.online.data.BookDataMan;
import com.tormevex.tbook.online.data.BookInfo;
import com.tormevex.tbook.online.data.BookMark;
import com.tormevex.tbook.online.data.SystemDataMan;
import com.tormevex.tbook.online.data.URLS;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Implements RadioGroup.OnCheckedChangeListener so the offline-voice, online-voice and sleep-timer
 * groups all report to onCheckedChanged. MainHandlerConstant supplies the INIT_SUCCESS code that
 * TtsHandler reacts to.
 */
public class TxtBookBrowserActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, MainHandlerConstant {

    /**
     * A null id only closes the given board and returns. When no board is passed, the board
     * remembered from an earlier call is closed first. A cached book opens at once and its board
     * is stored in BOOKVIEW. Otherwise the book is pulled by id, and the board and activity go to
     * the TxtBookBrowserActivity$4 callback.
     */
    public static void openByBookId(final Long bookId, final Activity activity, final BookView board) {
        if (bookId == null) {
            if (board != null) {
                board.closeBook();
            }

            return;
        }

        if (board == null && BOOKVIEW != null) {
            BOOKVIEW.closeBook();
        }

        // The cache is keyed by the id as a string, so 123L is looked up as "123".
        Book book = BookDataMan.getBookDataMan().getCacheBook("" + bookId);
        if (book != null) {
            openBookActivity(book, activity);
            BOOKVIEW = board;
        } else {
            BookDataMan.getBookDataMan().pullBookByBookId(bookId, new TxtBookBrowserActivity$4(board, activity));
        }
    }

    /**
     * Static link to the board that opened the reader. openByBookId, onNewIntent and finish close
     * it, and finish also resets its background and location first.
     */
    static BookView BOOKVIEW = null;

    /**
     * A null book shows an error toast, calls k.a and returns without starting anything.
     */
    public static void openBookActivity(Book book, Activity activity) {
        if (book == null) {
            ToastUtils.show(activity, "书籍打开错误");
            k.a("openBookActivity", "book_null", new HashMap());
            return;
        }

        // The chapter list is moved into the static referBookChapters and replaced by an empty
        // list, so the Intent extra carries no chapters. initData puts them back when the received
        // book has none. The caller's Book object is changed by this, and the background
        // updateLocalBook below also sees the empty list.
        if (book != null && book.getChapters() != null) {
            referBookChapters = book.getChapters();
            book.setChapters(new ArrayList<>());
        }

        Intent intent = new Intent(activity, TxtBookBrowserActivity.class);
        intent.putExtra("book", book);

        // The activity is started for result with request code 0, and the fade-in animation is
        // applied right after the start call.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.rbook_activity_fade_in_anim, R.anim.fake_anim);

        // The local book record is written through ThreadHelper.run after the start of the reader
        // has been requested.
        ThreadHelper.run(new Runnable() {
            @Override
            public void run() {
                BookDataMan.getBookDataMan().updateLocalBook(book);
            }
        });
    }

    /**
     * Extra key used only by the private static openBook(Book, Activity).
     */
    private static final String EXTRA_BOOK = "bookList";
    /**
     * What-code for mHandler. The message obj must be a Float fraction of the book, because the
     * handler casts it without a check.
     */
    static final int MESSAGE_CHANGEPROGRESS = 1;

    /**
     * Overridden with an empty body. The only bar coloring done in this class is setBarColor,
     * which colors the navigation bar.
     */
    @Override
    public void setStatusColor() {
    }

    @Override
    public int getLayoutRes() {
        return R.layout.txt_activity_read_browser;
    }

    /**
     * 书本章节进度
     */
    TextView       tv_progress;
    RelativeLayout rl_progress;
    //进度之 上一章
    TextView       tv_pre;
    /**
     * 进度条
     */
    SeekBar        sb_progress;
    /**
     * Its progress is the stored voice speed, and it is turned into a synthesizer parameter by
     * changeSpeed.
     */
    SeekBar        ttsSpeedBar;

    //进度之 下一章
    TextView tv_next;
    TextView                 tv_directory;
    TextView                 tv_dayornight;
    TextView                 tv_pagemode;
    TextView                 tv_setting;
    LinearLayout             bookpop_bottom;
    LinearLayout             ttsLayout;
    Button                   btnExitTts;
    RelativeLayout           rl_bottom;
    RelativeLayout           rl_read_top;
    /**
     * The offline and online voice groups act as one choice: onCheckedChanged clears the other
     * group when one is picked. rGroupTimeOff selects the sleep timer.
     */
    RadioGroup               rGroupOffline;
    RadioGroup               rGroupOnline;
    RadioGroup               rGroupTimeOff;
    RadioButton              rBtnOfflineMale;
    RadioButton              rBtnOfflineFemale;
    RadioButton              rBtnOnlineMale;
    RadioButton              rBtnOnlineFemale;
    RadioButton              rBtnOnlineLolita;
    RadioButton              rBtnTimeOff5;
    RadioButton              rBtnTimeOff15;
    RadioButton              rBtnTimeOff30;
    RadioButton              rBtnTimeOff60;
    /**
     * Page view driven by txtBookController after setPageWidget in initData. finish sets it to
     * null, so late callbacks must not assume it is still there.
     */
    PageWidget               bookpage;
    //左侧抽屉布局
    MyDrawerLayout           drawer_layout;
    ListView                 navigationList;
    private ImageView        addBookMarkBtn;
    TextView                 mulu;
    TextView                 shuqian;
    //列表每一个选项
    BookMarksAdapter<BookMark> bookMarksAdapter;
    ListView                   bookMarksList;
    private TextView           headTitleRL2;
    /**
     * Created in initData. Its cancel listener shows the system UI and re-checks the ad slots.
     */
    private PageModeDialog mPageModeDialog;
    //抽屉章节列表
    BookChapterNavigationAdapter<BookChapter> navigationAdapter;
    /**
     * Four ad slots, each made of an icon image, a close view and a container that holds the
     * banner view: slot 1 (ad), slot 2 (ad2), slot 0 (ad0) and the big slot (adBig).
     */
    ImageView adImageView;
    ImageView adImageView2;
    ImageView adImageView0;
    ImageView adImageViewBig;
    View adImageViewClose2;
    View adImageViewClose0;
    View adImageViewClose;
    View adImageViewCloseBig;
    View adContainer0;
    private TextView headTitleRL1;
    private RelativeLayout pageSettings;
    RelativeLayout qqAdContainer2;
    RelativeLayout qqAdContainer0;
    RelativeLayout qqAdContainer;
    RelativeLayout qqAdContainerBig;

    /**
     * Set from the "book" extra in initData. Every later step reads its id, title, author and
     * chapter list.
     */
    Book                         book;//书籍对象
    Config config;//阅读配置
    TxtBookController txtBookController;//阅读控制器
    /**
     * Main-thread handler for the 400 ms and 500 ms delayed actions that follow closing the drawer
     * or the setting bars.
     */
    Handler handler = new Handler();
    /**
     * 控制阅读设置界面的显示/关闭
     */
    Boolean isShow     = false;
    ImageView ttsBtn;
    /**
     * 屏幕的宽高
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * App-private directory from getDir("libs"). isTtsLoaded checks the four read-aloud libraries
     * here, copyLibFile places them here and initialTts loads them from here.
     */
    File dirPrivate;
    /**
     * Shown when read-aloud starts from ttsBtn and dismissed by TtsHandler on INIT_SUCCESS or
     * message 2. It is not cancelable, so it stays until one of those arrives.
     */
    ProgressDialog progressDialog;
    /**
     * Null until initialTts runs. The voice, speed, timer and broadcast handlers call it directly,
     * so they must only run once read-aloud has started.
     */
    MySyntherizer  synthesizer;
    /**
     * Sentences of the current page, split on 。 or ！. ttsCount indexes into it.
     */
    String[] content;//分页的文章
    /**
     * Sleep timer. At most one runs, because onCheckedChanged and the long-press handlers cancel
     * the old one before replacing or dropping it.
     */
    CountDownTimer countDownTimer;

    private Intent serviceIntent;
    private SpeechSynthesizerListener speechListener;

    private static final String TAG = "TxtBookBrowserActivity";
    /**
     * ttsCount is the index in content of the sentence being spoken. textLines is content.length
     * while a page is being read, -1 before read-aloud starts, and -5 once a page has been read to
     * the end.
     */
    int     ttsCount                = 0;
    int     textLines               = -1;
    /**
     * True from INIT_SUCCESS until exitTtsMode. While true, openBook keeps the position, the
     * volume keys are left to the system and back leaves read-aloud first.
     */
    boolean isSpeech                = false;
    /**
     * True while the read-aloud panel is visible. onSpeechFinish turns the page automatically only
     * when this and isForeground are both true.
     */
    boolean isTtsShow               = false;
    /**
     * Set while one voice group is cleared, so the clearCheck it causes is not treated as a new
     * choice.
     */
    private boolean isChangeGroup         = false;
    private WindowManager.LayoutParams lp;
    private GestureDetector gd;

    /**
     * Set in onResume and cleared in onStop, so the speech listener only turns pages while the
     * screen is in front.
     */
    boolean isForeground = false;
    /**
     * Offline voice model, "M" or "F". It is passed to InitConfig and to loadModel when the
     * offline voice changes.
     */
    String offlineVoice = "M";

    /**
     * Last ad response for each slot. Each stays null until its TataNative listener gets a
     * response with a banner.
     */
    NativeResponse ad;
    NativeResponse ad0;
    NativeResponse ad2;
    private TataNative tataNative;
    private TataNative tataNative0;
    private TataNative tataNative2;
    private TataNative tataNativeBig;
    NativeResponse adBig;

    /**
     * Credentials passed to InitConfig in initialTts.
     */
    private final static String APP_ID     = BookConfig.APP_ID;
    private final static String API_KEY    = BookConfig.API_KEY;
    private final static String SECRET_KEY = BookConfig.SECRET_KEY;

    /**
     * Broadcast actions. ttsReceiver listens for resume, pause and stop, and the activity sends
     * ACTION_TTS_RESUME itself after a voice, speed or timer change.
     */
    public final static String ACTION_TTS_RESUME           = BookConfig.ACTION_TTS_RESUME;
    public final static String ACTION_TTS_PAUSE            = BookConfig.ACTION_TTS_PAUSE;
    public final static String ACTION_TTS_STOP             = BookConfig.ACTION_TTS_STOP;
    public static final String ACTION_TTS_DOWNLOAD_SUCCESS = BookConfig.ACTION_TTS_DOWNLOAD_SUCCESS;
    public static final String ACTION_TTS_DOWNLOAD_FAILED  = BookConfig.ACTION_TTS_DOWNLOAD_FAILED;

    /**
     * Message codes that downloadTts sends to TtsHandler once the plugin download has finished or
     * failed.
     */
    private static final int TTS_DOWNLOAD_SUCCESS = 0x3;
    private static final int TTS_DOWNLOAD_FAILED  = 0x4;

    /**
     * Name of the downloaded plugin archive, saved under TTS_DIR before it is unzipped.
     */
    private static final String TTS_FILE_NAME = "baidu-tts.zip";

    /**
     * The four native libraries of the read-aloud plugin. isTtsLoaded needs all four in
     * dirPrivate, and initialTts loads them in the order SO1 to SO4.
     */
    private static final String SO1 = "libgnustl_shared.so";
    private static final String SO2 = "libBDSpeechDecoder_V1.so";
    private static final String SO3 = "libbd_etts.so";
    private static final String SO4 = "libbdtts.so";

    /**
     * Worked out once when the class loads. The archive is saved and unzipped here, then the
     * libraries are copied to dirPrivate. It ends in "/", so names can be appended directly.
     */
    static final String TTS_DIR = Environment.getExternalStorageDirectory() + "/tatatimes/txtbook/";

    /**
     * Holds the chapter list between the static openBookActivity and initData. finish sets it back
     * to null.
     */
    private static List<BookChapter> referBookChapters;

    /**
     * Runs download results, synthesizer start-up results and errors on the main thread. A message
     * is ignored once the activity has been collected.
     */
    static class TtsHandler extends Handler {
        /**
         * 弱引用持有 Activity，避免 Handler 泄漏。
         */
        private final WeakReference<TxtBookBrowserActivity> mActivity;

        public TtsHandler(TxtBookBrowserActivity activity) {
            mActivity = new WeakReference<TxtBookBrowserActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each branch touches views and synthesizer fields, so messages must come here only
            // after initData has built the views.
            super.handleMessage(msg);
            TxtBookBrowserActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    // Download failed: only a toast is shown. The user can tap ttsBtn again to
                    // retry, because isTtsLoaded still fails.
                    case TTS_DOWNLOAD_FAILED: {
                        ToastUtils.show("下载失败");
                    }
                    break;
                    // Download done: a dialog asks to start at once. Confirming marks the plugin
                    // as downloaded and calls initialTts, whose start-up result comes back here as
                    // INIT_SUCCESS.
                    case TTS_DOWNLOAD_SUCCESS: {
                        SwDialog dialog = new SwDialog(activity, "提示", "听书插件已下载完成，是否立即听书");
                        dialog.setOkListener(new NegativeOkClickListener() {
                            @Override
                            public void onNegativeOk() {
                                BookConfig.IS_DOWNLOAD_SUCCESS = true;
                                activity.initialTts();
                            }
                        });
                        dialog.show();
                    }
                    break;
                    // Synthesizer ready. The TTS panel is filled first and only then are the group
                    // listeners attached, so the setChecked calls in initTtsLayout do not reach
                    // onCheckedChanged.
                    case INIT_SUCCESS:
                        activity.progressDialog.dismiss();
                        activity.isSpeech = true;
                        activity.initTtsLayout();
                        activity.rGroupOnline.setOnCheckedChangeListener(activity);
                        activity.rGroupOffline.setOnCheckedChangeListener(activity);
                        activity.rGroupTimeOff.setOnCheckedChangeListener(activity);

                        // ttsReceiver is registered only here. exitTtsMode and onDestroy (while
                        // isSpeech is set) unregister it, so each registration is matched once.
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(ACTION_TTS_PAUSE);
                        intentFilter.addAction(ACTION_TTS_RESUME);
                        intentFilter.addAction(ACTION_TTS_STOP);
                        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        activity.registerReceiver(activity.ttsReceiver, intentFilter);

                        // The read-aloud service gets the book title and author as extras and is
                        // stopped in exitTtsMode or onDestroy.
                        activity.serviceIntent = new Intent(activity, TtsService.class);
                        activity.serviceIntent.putExtra("book_name", activity.book.getTitle());
                        activity.serviceIntent.putExtra("author", activity.book.getAuthor());
                        activity.startService(activity.serviceIntent);

                        // String.split drops trailing empty strings but keeps leading ones, so
                        // "甲。乙！" gives ["甲", "乙"] and "。甲" gives ["", "甲"].
                        activity.content = activity.txtBookController.getCurrentPage().getLineToString().split("。|！");
                        activity.textLines = activity.content.length;

                        // Skips leading empty sentences. For ["", "甲"], ttsCount moves from 0 to
                        // 1. If every entry is empty, nothing is spoken.
                        while (activity.ttsCount < activity.textLines && activity.content[activity.ttsCount].equals("")) {
                            activity.ttsCount++;
                        }

                        // Each sentence is passed to txtBookController.currentPage before it is
                        // spoken. onSpeechFinish does the same for every following sentence.
                        if (activity.ttsCount < activity.textLines) {
                            activity.txtBookController.currentPage(activity.content[activity.ttsCount]);
                            activity.synthesizer.speak(activity.content[activity.ttsCount]);
                        }

                        // The drawer is locked closed while reading aloud, and the read bars are
                        // hidden without animation before the TTS panel slides in.
                        activity.drawer_layout.setDrawerLockMode(MyDrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        activity.hideJustReadSetting();
                        activity.showTtsSetting();
                        break;
                    // Message code 2 dismisses the loading dialog, shows msg.obj as a toast, hides
                    // the TTS panel and releases the synthesizer. isSpeech stays unchanged.
                    case 2:
                        activity.progressDialog.dismiss();
                        ToastUtils.show((String) msg.obj);
                        activity.hideTtsSetting();
                        activity.synthesizer.release();
                        break;
                }
            }
        }
    }

    /**
     * Holds the activity only weakly. onDestroy clears its queue and sets the field to null.
     */
    TtsHandler ttsHandler = new TtsHandler(this);

    /**
     * True while the first-use guide overlay is shown. The back key is swallowed until its click
     * callback clears it.
     */
    boolean       isHighLight      = false;
    HighLight     highLightOperate;
    HighLight     highLightTts;
    /**
     * Backing list of navigationAdapter. refreshDrawerData refills it in place, so the adapter
     * keeps the same list object.
     */
    List<BookChapter> navigationItems = new ArrayList<BookChapter>();
    /**
     *  书签数据列表
     */
    private List<BookMark> bookMarksItems = new ArrayList<BookMark>();

    /**
     * Expects a Float fraction in obj and moves both the seek bar and the percentage text to it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_CHANGEPROGRESS) {
                setSeekBarProgress((Float) msg.obj);
                setProgress((Float) msg.obj);
            }
        }
    };

    /**
     * Inflated with the list as parent but not attached, so the header gets list layout params.
     * headTitleRL1 is kept for refreshDayOrNight.
     */
    public View getHeadView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.rbook_chapter_header, navigationList, false);
        headTitleRL1 = (TextView) headerView.findViewById(R.id.title);
        return headerView;
    }

    public View getHeadView2() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.rbook_chapter_header, bookMarksList, false);
        headTitleRL2 = (TextView) headerView.findViewById(R.id.title);
        return headerView;
    }

    /**
     * Needs book and txtBookController, so initData calls it after the controller exists. It also
     * wires ttsBtn, the bookmark button and the detail button.
     */
    private void initChaptertDrawer() {
        navigationList = (ListView) findViewById(R.id.navigationList);
        navigationList.addHeaderView(getHeadView());
        //设置目录列表适配器
        navigationAdapter = new BookChapterNavigationAdapter<BookChapter>(this, navigationItems);
        navigationList.setAdapter(navigationAdapter);
        navigationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the header, so with one header a tap on row 3 opens item 2, and a tap
                // on the header is ignored.
                int selectedPosition = position - navigationList.getHeaderViewsCount();
                if (selectedPosition < 0) return;
                BookChapter bookChapter = navigationItems.get(selectedPosition);
                drawer_layout.closeDrawers();
                isDrawLayout = false;
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        // BookChapter indexes start at 1 while the controller's start at 0.
                        // getIndex() 5 opens chapter index 4 at offset 0.
                        int chapterIndex = bookChapter.getIndex() - 1;
                        txtBookController.openBook(chapterIndex, 0);
                        navigationAdapter.setSelectIndex(txtBookController.getCurrentChapterIndex());
                    }
                }, 400);
            }
        });

        // The adapter gets the list view as well as the data, and setSelectIndex is called on it
        // after every chapter change.
        navigationAdapter.setListView(navigationList);

        //书签列表
        bookMarksList = (ListView) findViewById(R.id.bookMarksList);
        View headerView = getHeadView2();
        bookMarksList.addHeaderView(headerView);
        ((TextView) headerView.findViewById(R.id.title)).setText("书签");

        bookMarksAdapter = new BookMarksAdapter<>(this, bookMarksItems);
        // The adapter gets the book id as a string, the same key loadBookMarks uses.
        bookMarksAdapter.setBookId(String.valueOf(book.getId()));
        bookMarksList.setAdapter(bookMarksAdapter);
        bookMarksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both lists get exactly one header in this method, so either list's header count
                // gives the same offset.
                int selectedPosition = position - navigationList.getHeaderViewsCount();
                if(selectedPosition < 0) return;
                Object item = bookMarksItems.get(selectedPosition);
                if (item instanceof BookMark) {
                    BookMark bookMark = (BookMark) item;
                    drawer_layout.closeDrawers();
                    isDrawLayout = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A bookmark stores a chapter index and a start offset. They are
                            // passed unchanged to openBook, which lands on the page holding that
                            // offset.
                            txtBookController.openBook(bookMark.getChapterIndex(), bookMark.getBegin());
                            TxtBookBrowserActivity.this.showSystemUI();
                        }
                    }, 400);
                }
            }
        });

        ttsBtn = (ImageView) findViewById(R.id.ttsBtn);
        ttsBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // If any of the four libraries is missing, the plugin is downloaded and the result
                // arrives later through TtsHandler. Otherwise the loading dialog is shown and
                // initialTts starts the synthesizer.
                if (!isTtsLoaded()) {
                    downloadTts();
                    return;
                }
                progressDialog.show();
                initialTts();
            }
        });

        addBookMarkBtn = (ImageView) findViewById(R.id.addBookMarkBtn);
        // The controller gets the button, then each tap stores a mark and reloads the bookmark
        // list so the new mark shows at the top.
        txtBookController.setBookMarkBtn(addBookMarkBtn);
        addBookMarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtBookController.markBook();
                loadBookMarks();
            }
        });

        findViewById(R.id.bookDetailBtn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // After 500 ms the book is read from the database, or from local storage if the
                // database has no row, and the detail screen opens with it, which may be null.
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        Book bookSqlite = BookHSQLDataMan.getDbDataManager().getBook(book.getId());
                        if(bookSqlite == null){
                            bookSqlite = BookHSQLDataMan.getDbDataManager().readBookFromLocal(book.getId());
                        }
                        BookDetailActivity.toBookDetailActivity(TxtBookBrowserActivity.this, book.getId(), book.getTitle(), bookSqlite);
                    }
                }, 500);
            }
        });
    }

    private void initTtsLayout() {
        // Without a network only the offline male voice is checked and voice 1 is stored. With a
        // network the stored code picks the button: 0 offline female, 1 offline male, 3 online
        // male, 5 online female, 4 the lolita voice. Any other code leaves all buttons unchecked.
        if (!AndroidUtils.isNetworkConnected(this)) {
            config.setVoice(1);
            rBtnOfflineMale.setChecked(true);
        } else {
            switch (config.getVoice()) {
                case 0: {
                    rBtnOfflineFemale.setChecked(true);
                    break;
                }
                case 1: {
                    rBtnOfflineMale.setChecked(true);
                    break;
                }
                case 3: {
                    rBtnOnlineMale.setChecked(true);
                    break;
                }
                case 5: {
                    rBtnOnlineFemale.setChecked(true);
                    break;
                }
                case 4: {
                    rBtnOnlineLolita.setChecked(true);
                    break;
                }
            }
        }
        // The seek bar shows the raw stored speed. The sleep-timer labels are reset here, which
        // removes any countdown text left from an earlier session.
        ttsSpeedBar.setProgress(config.getVoiceSpeed());
        rBtnTimeOff5.setText(getString(R.string.tts_time_off_5_min));
        rBtnTimeOff15.setText(getString(R.string.tts_time_off_15_min));
        rBtnTimeOff30.setText(getString(R.string.tts_time_off_30_min));
        rBtnTimeOff60.setText(getString(R.string.tts_time_off_60_min));
    }

    /**
     * Refills the chapter list from the book and then reloads the bookmarks. initData calls it
     * after both adapters exist.
     */
    public void refreshDrawerData() {
        //更新目录
        navigationItems.clear();
        navigationItems.addAll(book.getChapters());
        navigationAdapter.notifyDataSetChanged();

        loadBookMarks();
    }

    private void updateHistoryRead() {
        // A Handler made on the main thread, so the save runs on the main thread about 100 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BookDataMan.getBookDataMan().updateLocalBook(book);
            }
        }, 100);
    }

    /**
     * The stored list is copied in reverse, so marks stored as [a, b, c] show as [c, b, a].
     */
    final void loadBookMarks() {
        //书签
        List<BookMark> markList = BookDataMan.getBookDataMan().getBookMarks(String.valueOf(book.getId()));
        bookMarksItems.clear();
        for (int i = markList.size() - 1; i >= 0; i--) {
            bookMarksItems.add(markList.get(i));
        }
        bookMarksAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up every view and wires the timer long-presses, page status and ad clicks. It must run
     * before anything that touches these fields.
     */
    private void initView() {
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
        tv_pre = (TextView) findViewById(R.id.tv_pre);
        sb_progress = (SeekBar) findViewById(R.id.sb_progress);
        ttsSpeedBar = (SeekBar) findViewById(R.id.tts_speed_bar);
        tv_next = (TextView) findViewById(R.id.tv_next);

        tv_directory = (TextView) findViewById(R.id.tv_directory);
        tv_dayornight = (TextView) findViewById(R.id.tv_dayornight);
        tv_pagemode = (TextView) findViewById(R.id.tv_pagemode);
        tv_setting = (TextView) findViewById(R.id.tv_setting);

        btnExitTts = (Button) findViewById(R.id.btn_tts_exit);

        bookpop_bottom = (LinearLayout) findViewById(R.id.bookpop_bottom);
        ttsLayout = (LinearLayout) findViewById(R.id.tts_layout);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        rl_read_top = (RelativeLayout) findViewById(R.id.rl_read_top);
        // The top bar is pushed down by the system status bar height when the platform dimension
        // exists, and by 20 dp otherwise.
        RelativeLayout.LayoutParams hparmas = (RelativeLayout.LayoutParams) rl_read_top.getLayoutParams();
        int statusHeight = DensityUtil.dip2px(this, 20);
        try {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId != 0) {
                statusHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Resources.NotFoundException e) {
        }
        hparmas.topMargin = statusHeight;
        rl_read_top.setLayoutParams(hparmas);

        rGroupOffline = (RadioGroup) findViewById(R.id.radio_group_speech_offline);
        rGroupOnline = (RadioGroup) findViewById(R.id.radio_group_speech_online);
        rGroupTimeOff = (RadioGroup) findViewById(R.id.radio_group_time_off);
        rBtnOfflineMale = (RadioButton) findViewById(R.id.rbtn_offline_male);
        rBtnOfflineFemale = (RadioButton) findViewById(R.id.rbtn_offline_female);
        rBtnOnlineMale = (RadioButton) findViewById(R.id.rbtn_online_male_emotion);
        rBtnOnlineFemale = (RadioButton) findViewById(R.id.rbtn_online_female_emotion);
        rBtnOnlineLolita = (RadioButton) findViewById(R.id.rbtn_online_lolita);
        rBtnTimeOff5 = (RadioButton) findViewById(R.id.rbtn_time_off_5);
        // A long press cancels any running timer and restores only this button's label. It returns
        // true, so a long press does not also count as a click.
        rBtnTimeOff5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isChangeGroup = false;
                if (countDownTimer != null) {
                    ToastUtils.show("已取消定时");
                    countDownTimer.cancel();
                    countDownTimer = null;
                    rBtnTimeOff5.setText(getString(R.string.tts_time_off_5_min));
                }
                return true;

            }
        });

        rBtnTimeOff15 = (RadioButton) findViewById(R.id.rbtn_time_off_15);
        rBtnTimeOff15.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isChangeGroup = false;
                if (countDownTimer != null) {
                    ToastUtils.show("已取消定时");
                    countDownTimer.cancel();
                    countDownTimer = null;
                    rBtnTimeOff15.setText(getString(R.string.tts_time_off_15_min));
                }
                return true;

            }
        });

        rBtnTimeOff30 = (RadioButton) findViewById(R.id.rbtn_time_off_30);
        rBtnTimeOff30.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isChangeGroup = false;
                if (countDownTimer != null) {
                    ToastUtils.show("已取消定时");
                    countDownTimer.cancel();
                    countDownTimer = null;
                    rBtnTimeOff30.setText(getString(R.string.tts_time_off_30_min));
                }
                return true;

            }
        });

        rBtnTimeOff60 = (RadioButton) findViewById(R.id.rbtn_time_off_60);
        rBtnTimeOff60.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isChangeGroup = false;
                if (countDownTimer != null) {
                    ToastUtils.show("已取消定时");
                    countDownTimer.cancel();
                    countDownTimer = null;
                    rBtnTimeOff60.setText(getString(R.string.tts_time_off_60_min));
                }
                return true;
            }
        });

        bookpage = (PageWidget) findViewById(R.id.bookpage);

        // When the page widget asks for the system UI, the status and navigation bars are shown.
        bookpage.setStatusListener(new StatusListener() {
            @Override
            public void showSystemUi(MotionEvent event) {
                TxtBookBrowserActivity.this.showSystemUI();
            }
        });


        // This button may not be in the layout, so it is only wired when found. It opens the
        // download dialog for ad0.
        View zhuanmaBtn = findViewById(R.id.zhuanmaBtn);
        if(zhuanmaBtn != null) {
            zhuanmaBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ad0 != null && ad0.isDownloadApp()) {
                        YqAppDownloadDialog.createDialog(ad0, TxtBookBrowserActivity.this).show();
                    }
                }
            });
        }

        adImageView = (ImageView) findViewById(R.id.adImageView);
        adImageViewClose = findViewById(R.id.adImageViewClose);
        qqAdContainer = (RelativeLayout) findViewById(R.id.qqAdContainer);
        // The icon only opens the download dialog when the ad is a downloadable app. Other taps on
        // the icon do nothing here.
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad != null && ad.isDownloadApp()) {
                    YqAppDownloadDialog.createDialog(ad, TxtBookBrowserActivity.this).show();
                }
            }
        });

        // Close is passed to the ad response itself.
        adImageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.close();
            }
        });

        // A tap on the container is passed to the banner view through performClick, when the
        // response has one.
        qqAdContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ad.getQQBanner() != null) {
                    ad.getQQBanner().performClick();
                }
            }
        });

        adImageView2 = (ImageView) findViewById(R.id.adImageView2);
        adImageViewClose2 = findViewById(R.id.adImageViewClose2);
        qqAdContainer2 = (RelativeLayout) findViewById(R.id.qqAdContainer2);
        adImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad2 != null && ad2.isDownloadApp()) {
                    YqAppDownloadDialog.createDialog(ad2, TxtBookBrowserActivity.this).show();
                }
            }
        });

        adImageViewClose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad2.close();
            }
        });

        qqAdContainer2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ad2.getQQBanner() != null) {
                    ad2.getQQBanner().performClick();
                }
            }
        });

        adContainer0 = findViewById(R.id.adContainer0);
        adImageView0 = (ImageView) findViewById(R.id.adImageView0);
        adImageViewClose0 = findViewById(R.id.adImageViewClose0);
        qqAdContainer0 = (RelativeLayout) findViewById(R.id.qqAdContainer0);
        adImageView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad0 != null && ad0.isDownloadApp()) {
                    YqAppDownloadDialog.createDialog(ad0, TxtBookBrowserActivity.this).show();
                }
            }
        });

        adImageViewClose0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad0.close();
            }
        });

        qqAdContainer0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ad0.getQQBanner() != null) {
                    ad0.getQQBanner().performClick();
                }
            }
        });

        adImageViewBig = (ImageView) findViewById(R.id.adImageViewBig);
        adImageViewCloseBig = findViewById(R.id.adImageViewCloseBig);
        qqAdContainerBig = (RelativeLayout) findViewById(R.id.qqAdContainerBig);
        adImageViewBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adBig != null && adBig.isDownloadApp()) {
                    YqAppDownloadDialog.createDialog(adBig, TxtBookBrowserActivity.this).show();
                }
            }
        });

        adImageViewCloseBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adBig.close();
            }
        });

        qqAdContainerBig.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adBig.getQQBanner() != null) {
                    adBig.getQQBanner().performClick();
                }
            }
        });

        // Built once and reused each time read-aloud starts.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("正在加载听书插件");
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
    }

    /**
     * Colors the navigation bar on API 21 and above. Any exception is ignored, so the default
     * color stays.
     */
    @SuppressLint("NewApi")
    private void setBarColor() {
        try {
            if (Build.VERSION.SDK_INT >= 21)
                this.getWindow().setNavigationBarColor(getResources().getColor(R.color.read_dialog_bg));
        } catch (Exception e) {

        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void initData() {
        // The book comes from the "book" extra and must not be null. If its chapter list is null
        // or empty, the static referBookChapters, if set, is put back.
        book = (Book) getIntent().getSerializableExtra("book");
        if (book.getChapters() == null || book.getChapters().size() == 0) {
            if (referBookChapters != null) {
                book.setChapters(referBookChapters);
            }
        }

        setBarColor();
        // Creates or opens the app-private libs directory that holds the read-aloud libraries.
        dirPrivate = getDir("libs", Context.MODE_PRIVATE);

        initView();

        //API 14-18 使用软件绘制
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Only on API 14 to 18 is the page view drawn in software.
            bookpage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Both singletons are created before getInstance is read. The controller is built for this
        // book.
        Config.createConfig(this);
        TxtBookController.createPageController(this, book);
        config = Config.getInstance();
        txtBookController = TxtBookController.getInstance();

        IntentFilter batteryFilter = new IntentFilter();//注册内置广播，用于监听电池电量和系统时间变化
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryFilter.addAction(Intent.ACTION_TIME_TICK);
        // Gives the controller battery level and a clock tick each minute. finish unregisters it.
        registerReceiver(myReceiver, batteryFilter);

        mSettingDialog = new SettingDialog(this);
        mPageModeDialog = new PageModeDialog(this);

        // Screen size read here is used by the guide overlay to size its highlight.
        Display display = getWindowManager().getDefaultDisplay();//获取屏幕宽高
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;

        // The screen stays on while reading, and the reader starts with the system bars hidden.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideSystemUI();//隐藏系统UI

        //未跟随系统亮度时，设置亮度
        if (!config.isSystemLight()) {
            // Brightness is applied only when the app does not follow the system level.
            BrightnessUtil.setBrightness(this, config.getLight());
        }
        // The order matters: initChaptertDrawer sets headTitleRL1 and headTitleRL2 and
        // initLeftDrawLayout sets mulu and shuqian, which refreshDayOrNight uses, and the adapters
        // must exist before refreshDrawerData.
        bookpage.setPageMode(config.getPageMode());
        txtBookController.setPageWidget(bookpage);
        initClick();
        initChaptertDrawer();
        initLeftDrawLayout();
        refreshDrawerData();
        refreshDayOrNight();//设置夜间背景
        updateHistoryRead();
        openBook();
        initAd();
        initHightLightView();
    }

    /**
     * Shown only when the guide is enabled and this is the first use. Taps are intercepted until
     * its click callback clears isHighLight.
     */
    private void initHightLightView() {
        if(BookConfig.isGuideTip && config.getIsFirstUse()) {
            highLightOperate = new HighLight(this)
                    .intercept(true)
                    .setClickCallback(new HighLight.OnClickCallback() {
                        @Override
                        public void onClick() {
                            isHighLight = false;
                        }
                    })
                    .setOnPosCallback(new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float mTopLeftX, float mTopLeftY, float mBottomRightX, float mBottomRightY, RelativeLayout.LayoutParams lyp) {
                            RelativeLayout.LayoutParams locationLayoutParams = (RelativeLayout.LayoutParams)
                                    findViewById(R.id.textOptionLayout).getLayoutParams();
                            // The highlight reaches from the top margin of textOptionLayout to the
                            // bottom of the screen: a 1920 px screen with a 1500 px margin gives
                            // 420 px.
                            lyp.height = screenHeight - locationLayoutParams.topMargin;
                        }
                    })
                    .showLayout(R.layout.txt_hight_light_layout);

            isHighLight = true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Ids are compared as strings, ignoring case. A different book closes the board, finishes
        // this screen and reopens through openByBookId without a board. The same book only reloads
        // its saved position.
        Book newbook = (Book) intent.getSerializableExtra("book");
        if (newbook != null && !("" + newbook.getId()).equalsIgnoreCase("" + book.getId())) {
            if (BOOKVIEW != null) {
                BOOKVIEW.closeBook();
            }

            finish();
            openByBookId(newbook.getId(), this, null);
        } else {
            openBook();
        }
    }

    /**
     * Skipped while reading aloud, so a new intent does not move the page out from under the
     * voice.
     */
    private void openBook() {
        if(!isSpeech) {
            BookInfo bookInfo = BookDataMan.getBookDataMan().getlocalBookInfo(String.valueOf(book.getId()));
            int chapterIndex = bookInfo.getChapterIndex();
            int begin = bookInfo.getBegin();
            // A saved chapter past the end is clamped to the last chapter at offset 0: with 10
            // chapters, index 12 becomes 9. An empty chapter list is passed through unchanged.
            if(chapterIndex >= book.getChapters().size() && book.getChapters().size() > 0) {
                chapterIndex = book.getChapters().size() - 1;
                begin = 0;
            }
            txtBookController.openBook(chapterIndex, begin);
        }
    }

    /**
     * True while the drawer is open, so back closes it first. The drawer listener and the item
     * taps keep it in step.
     */
    boolean isDrawLayout = false;
    private void initLeftDrawLayout() {
        drawer_layout = (MyDrawerLayout) findViewById(R.id.drawer_layout);
        pageSettings = (RelativeLayout) findViewById(R.id.pageSettings);
        mulu = (TextView) findViewById(R.id.mulu);
        shuqian = (TextView) findViewById(R.id.shuqian);

        // The chapter tab starts selected. The two tabs swap visibility between the chapter list
        // and the bookmark list.
        mulu.setTextColor(Color.parseColor("#ff757a"));
        mulu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationList.setVisibility(View.VISIBLE);
                bookMarksList.setVisibility(View.GONE);
                mulu.setTextColor(Color.parseColor("#ff757a"));
                shuqian.setTextColor(Color.parseColor("#666666"));
            }
        });

        shuqian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationList.setVisibility(View.GONE);
                bookMarksList.setVisibility(View.VISIBLE);
                shuqian.setTextColor(Color.parseColor("#ff757a"));
                mulu.setTextColor(Color.parseColor("#666666"));
            }
        });

        // An open drawer shows the system bars and a closed drawer hides them again.
        drawer_layout.setDrawerListener(new MyDrawerLayout.DrawerListener() {
            @Override public void onDrawerSlide(View view, float v) {

            }

            @Override public void onDrawerOpened(View view) {
                showSystemUI();
                isDrawLayout = true;
            }

            @Override public void onDrawerClosed(View view) {
                hideSystemUI();
                isDrawLayout = false;
            }

            @Override public void onDrawerStateChanged(int i) {

            }
        });
    }

    /**
     * Uses the dialogs, seek bars and controller created in initData, so it must run after it.
     */
    @Override
    protected void initListener() {
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress runs from 0 to 10000, so 4567 is passed to the controller as 0.4567 of
                // the book.
                txtBookController.changeProgress(seekBar.getProgress() / 10000f);
            }

        });

        ttsSpeedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The new speed is stored, sent to the synthesizer and the current sentence is
                // restarted. The resume broadcast reaches ttsReceiver, which restarts the same
                // sentence once more.
                int voiceSpeed = seekBar.getProgress();
                config.setVoiceSpeed(voiceSpeed);
                synthesizer.setParams(changeSpeed(voiceSpeed));
                synthesizer.pause();
                synthesizer.stop();
                synthesizer.speak(content[ttsCount]);
                sendBroadcast(new Intent(ACTION_TTS_RESUME));
            }
        });

        // On dismiss the system bars return and the ad slots are checked again for the current
        // page.
        mPageModeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                TxtBookBrowserActivity.this.showSystemUI();
                showAd(txtBookController.getPercnet());
            }
        });


        mPageModeDialog.setOnPageModeChangeListener(new PageModeDialog.OnPageModeChangeListener() {
            @Override
            public void onChange(int mode) {
                // The mode is stored and applied to the widget, then the current page is redrawn
                // in that mode.
                config.setPageMode(mode);
                bookpage.setPageMode(mode);
                txtBookController.currentPage(false);
            }
        });

        mSettingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showSystemUI();
                showAd(txtBookController.getPercnet());
            }
        });

        mSettingDialog.setOnLightProgressChange(new OnLightProgressChange() {
            @Override
            public void onProgress(int progress) {
                // Each brightness change is stored and applied at once.
                config.setLight(progress);
                BrightnessUtil.setBrightness(TxtBookBrowserActivity.this, progress);
            }
        });

        // The page, ad, click and touch handlers are the objects TxtBookBrowserActivity$40 to $43,
        // each given this activity.
        txtBookController.setPageEvent(new TxtBookBrowserActivity$40(this));

        txtBookController.setAdEvent(new TxtBookBrowserActivity$41(this));

        bookpage.setOnClickListener(new TxtBookBrowserActivity$42(this));

        bookpage.setTouchListener(new TxtBookBrowserActivity$43(this));
    }

    /**
     * Sets isTtsShow before the enter animation. onSpeechFinish reads this flag to decide on
     * turning pages.
     */
    final void showTtsSetting() {
        isTtsShow = true;
        Animation enterAnim = AnimationUtils.loadAnimation(this, R.anim.txt_dialog_enter);
        ttsLayout.startAnimation(enterAnim);
        ttsLayout.setVisibility(View.VISIBLE);
    }

    final void hideTtsSetting() {
        isTtsShow = false;
        // Animates out only when the panel is visible. It is set GONE either way.
        Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.txt_dialog_exit);
        if (ttsLayout.getVisibility() == View.VISIBLE) {
            ttsLayout.startAnimation(outAnim);
        }
        ttsLayout.setVisibility(View.GONE);
    }

    /**
     * A first tap with the setting bars open only closes them and returns false. Otherwise the
     * page turns, the drawer highlight follows and the result is true unless this was the last
     * page or a page not yet cached.
     */
    public Boolean _nextPage() {
        Log.e("setTouchListener", "nextPage");
        if (isShow) {
            hideReadSetting();
            return false;
        }

        txtBookController.nextPage();
        navigationAdapter.setSelectIndex(txtBookController.getCurrentChapterIndex());
        return !txtBookController.islastPage() && !txtBookController.isNoCachePage();
    }

    public Boolean _prePage() {
        if (isShow) {
            hideReadSetting();
            return false;
        }
        // Mirrors _nextPage, returning false on the first page or a page not yet cached.
        txtBookController.prePage();
        navigationAdapter.setSelectIndex(txtBookController.getCurrentChapterIndex());
        return !txtBookController.isfirstPage() && !txtBookController.isNoCachePage();
    }

    /**
     * Each slot gets its own TataNative keyed by a slot string. showAd and the speech listener
     * make the requests, and the listeners below fill the views when a response arrives.
     */
    private void initAd() {
        tataNative = new TataNative(this, SlotConfig.BANNER_SLOT_KEY, new TataNative.Listener() {
            @Override
            public void handleMessage(int code, NativeResponse adResponse) {
                // A response is used only when it has a banner. Otherwise the slot's three views
                // are hidden.
                if (adResponse != null && adResponse.getQQBanner() != null) {
                    Log.e(TAG, "code:" + code);
                    ad = adResponse;
                    Picasso.with(getApplicationContext()).load(adResponse.getIconUrl()).into(adImageView);

                    // A View can have only one parent, so the banner view is removed from any
                    // earlier container before it is added here. Adding it while attached would
                    // throw.
                    ImageView view = adResponse.getQQBanner().getIconView();
                    qqAdContainer.removeAllViews();
                    if (view != null && view.getParent() != null) {
                        ViewGroup vg = (ViewGroup) view.getParent();
                        vg.removeView(view);
                    }
                    qqAdContainer.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));

                    qqAdContainer.addView(adResponse.getQQBanner().getIconView());

                    // The slot is shown only if the page still has room when the response arrives.
                    // The page is then redrawn to make room for the ad.
                    if (isSpaceAd1()) {
                        adImageView.setVisibility(View.VISIBLE);
                        adImageViewClose.setVisibility(View.VISIBLE);
                        qqAdContainer.setVisibility(View.VISIBLE);

                        txtBookController.currentPage(false);
                    }
                } else {
                    adImageView.setVisibility(View.GONE);
                    adImageViewClose.setVisibility(View.GONE);
                    qqAdContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void handleBitmap(int code, Bitmap bitmap) {

            }

        });
        tataNative2 = new TataNative(this, SlotConfig.BANNER_SLOT_KEY + "2", new TataNative.Listener() {
            @Override
            public void handleMessage(int code, NativeResponse adResponse) {
                if (adResponse != null && adResponse.getQQBanner() != null) {

                    ad2 = adResponse;
                    Picasso.with(getApplicationContext()).load(adResponse.getIconUrl()).into(adImageView2);

                    ImageView view = adResponse.getQQBanner().getIconView();
                    qqAdContainer2.removeAllViews();
                    if (view != null && view.getParent() != null) {
                        ViewGroup vg = (ViewGroup) view.getParent();
                        vg.removeView(view);
                    }
                    qqAdContainer2.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));

                    qqAdContainer2.addView(adResponse.getQQBanner().getIconView());

                    // Slot 2 needs at least 384 dp of blank space, checked again here because the
                    // page may have changed during the request.
                    if (isSpaceAd2()) {
                        adImageView2.setVisibility(View.VISIBLE);
                        adImageViewClose2.setVisibility(View.VISIBLE);
                        qqAdContainer2.setVisibility(View.VISIBLE);

                        txtBookController.currentPage(false);
                    }
                } else {
                    adImageView2.setVisibility(View.GONE);
                    adImageViewClose2.setVisibility(View.GONE);
                    qqAdContainer2.setVisibility(View.GONE);
                }
            }

            @Override
            public void handleBitmap(int code, Bitmap bitmap) {

            }

        });
        tataNative0 = new TataNative(this, SlotConfig.BANNER_SLOT_KEY + "0", new TataNative.Listener() {
            @Override
            public void handleMessage(int code, NativeResponse adResponse) {
                // Slot 0 detaches getBannerView but adds the banner icon view when the response is
                // native, and the banner view otherwise.
                if (adResponse != null && adResponse.getQQBanner() != null) {
                    ad0 = adResponse;
                    Picasso.with(getApplicationContext()).load(adResponse.getIconUrl()).into(adImageView0);

                    ImageView view = adResponse.getBannerView();
                    qqAdContainer0.removeAllViews();
                    if (view != null && view.getParent() != null) {
                        ViewGroup vg = (ViewGroup) view.getParent();
                        vg.removeView(view);
                    }
                    qqAdContainer0.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));

                    if (adResponse.isQQNative()) {
                        qqAdContainer0.addView(adResponse.getQQBanner().getIconView());
                    } else {
                        qqAdContainer0.addView(adResponse.getBannerView());
                    }

                    // Slot 0 is shown only while the blank space is in its own 85 to 190 dp band.
                    if (isSpaceOnlyAd0()) {
                        adImageView0.setVisibility(View.VISIBLE);
                        adImageViewClose0.setVisibility(View.VISIBLE);
                        qqAdContainer0.setVisibility(View.VISIBLE);

                        txtBookController.currentPage(false);
                    }
                } else {
                    adImageView0.setVisibility(View.GONE);
                    adImageViewClose0.setVisibility(View.GONE);
                    qqAdContainer0.setVisibility(View.GONE);
                }
            }

            @Override
            public void handleBitmap(int code, Bitmap bitmap) {

            }
        });
        tataNativeBig = new TataNative(this, SlotConfig.BANNER_BIG_SLOT_KEY, new TataNative.Listener() {
            @Override
            public void handleMessage(int code, NativeResponse adResponse) {
                if (adResponse != null && adResponse.getQQBanner() != null) {
                    adBig = adResponse;
                    Picasso.with(getApplicationContext()).load(adResponse.getIconUrl()).into(adImageViewBig);

                    ImageView view = adResponse.getQQBanner().getIconView();
                    qqAdContainerBig.removeAllViews();
                    if (view != null && view.getParent() != null) {
                        ViewGroup vg = (ViewGroup) view.getParent();
                        vg.removeView(view);
                    }
                    qqAdContainerBig.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));

                    qqAdContainerBig.addView(adResponse.getQQBanner().getIconView());

                    // The big slot is shown only when the blank space reaches nearly the whole
                    // visible height.
                    if (isBigSpaceAd()) {
                        adImageViewBig.setVisibility(View.VISIBLE);
                        adImageViewCloseBig.setVisibility(View.VISIBLE);
                        qqAdContainerBig.setVisibility(View.VISIBLE);

                        txtBookController.currentPage(false);
                    }
                } else {
                    adImageViewBig.setVisibility(View.GONE);
                    adImageViewCloseBig.setVisibility(View.GONE);
                    qqAdContainerBig.setVisibility(View.GONE);
                }
            }

            @Override
            public void handleBitmap(int code, Bitmap bitmap) {

            }

        });
    }


    final boolean isBigSpaceAd() {
        // True when the blank space below the text is at least the visible height minus
        // dip2px(30). If dip2px(30) is 90 px and the visible height is 1800 px, at least 1710 px
        // must be blank.
        int top = DensityUtil.dip2px(this, 30);
        float visibleHeight = txtBookController.getVisibleHeight();

        float topVisibleHeight = visibleHeight - top;
        float bottomEmpty = txtBookController.getBottomEmpty();
        if (bottomEmpty - topVisibleHeight >= 0) {
            return true;
        }
        return false;
    }

    final boolean isSpaceOnlyAd0() {
        // True for blank space in [dip2px(85), dip2px(190)). The upper bound is the lower bound of
        // slot 1, so slot 0 and slot 1 are never both asked for.
        int top = DensityUtil.dip2px(this, 85);
        int high = DensityUtil.dip2px(this, 190);
        float bottomEmpty = txtBookController.getBottomEmpty();
        if (bottomEmpty >= top && bottomEmpty < high) {
            return true;
        }
        return false;
    }

    final boolean isSpaceAd1() {
        // True once the blank space reaches dip2px(190). Space of 400 dp fits both this slot and
        // slot 2.
        int top = DensityUtil.dip2px(this, 190);
        float bottomEmpty = txtBookController.getBottomEmpty();
        if (bottomEmpty - top >= 0) {
            return true;
        }
        return false;
    }

    final boolean isSpaceAd2() {
        // True once the blank space reaches dip2px(384), so slot 2 is only asked for on nearly
        // empty pages.
        int top = DensityUtil.dip2px(this, 384);
        float bottomEmpty = txtBookController.getBottomEmpty();
        if (bottomEmpty - top >= 0) {
            return true;
        }
        return false;
    }

    public void showAd(float percent) {
        // Nothing is requested unless AdMgr holds banners. A page that fits the big slot asks only
        // for it and hides slots 0, 1 and 2. Otherwise each slot that fits is requested and the
        // big slot is hidden.
        if(AdMgr.getAdMgr().getBanner().size() > 0) {
            if (isBigSpaceAd()) {
                tataNativeBig.makeRequest();
                //需要关闭
                adImageViewClose.setVisibility(View.GONE);
                qqAdContainer.setVisibility(View.GONE);
                adImageView.setVisibility(View.GONE);

                adImageViewClose2.setVisibility(View.GONE);
                qqAdContainer2.setVisibility(View.GONE);
                adImageView2.setVisibility(View.GONE);

                adImageView0.setVisibility(View.GONE);
                qqAdContainer0.setVisibility(View.GONE);
                adImageViewClose0.setVisibility(View.GONE);
                adContainer0.setVisibility(View.GONE);
            } else {
                if (isSpaceOnlyAd0()) {
                    tataNative0.makeRequest();
                }
                if (isSpaceAd1()) {
                    tataNative.makeRequest();
                }
                if (isSpaceAd2()) {
                    tataNative2.makeRequest();
                }

                adImageViewCloseBig.setVisibility(View.GONE);
                qqAdContainerBig.setVisibility(View.GONE);
                adImageViewBig.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen re-hides the system bars unless the setting bars are open.
        isForeground = true;
        if (!isShow) {
            hideSystemUI();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        // The synthesizer is released if it was ever made. The receiver, service and timer are
        // torn down only while isSpeech is true, because exitTtsMode already did that and cleared
        // the flag.
        if (synthesizer != null) {
            synthesizer.release();
        }
        if (isSpeech) {
            unregisterReceiver(ttsReceiver);
            stopService(serviceIntent);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
        // Pending download or start-up messages are dropped so none are handled after destroy.
        ttsHandler.removeCallbacksAndMessages(null);
        ttsHandler = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes things in a fixed order: the guide overlay swallows it, then the TTS panel
        // or read-aloud mode, then the setting bars, the settings dialog, the page-mode dialog,
        // the drawer, and last the add-to-shelf prompt or exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isHighLight) {
                return true;
            }

            if (isSpeech) {
                if (isTtsShow) {
                    hideTtsSetting();
                } else {
                    exitTtsMode();
                }

                return true;
            }

            if (isShow) {
                hideReadSetting();
                return true;
            }

            if (mSettingDialog.isShowing()) {
                mSettingDialog.hide();
                return true;
            }

            if (mPageModeDialog.isShowing()) {
                mPageModeDialog.hide();
                return true;
            }

            if (isDrawLayout) {
                drawer_layout.closeDrawers();
                isDrawLayout = false;
                return true;
            }

            // When the book is not on the shelf and the prompt is enabled,
            // TxtBookBrowserActivity$48 and $49 handle the two answers and the key is consumed
            // here.
            if (!BookHSQLDataMan.getDbDataManager().isExistBook(book.getId()) && BookConfig.isBookTip) {// 选择加入书架
                SwDialog dialog = new SwDialog(TxtBookBrowserActivity.this, "加入书架", "需要加入到书架吗？");
                dialog.setOkListener(new TxtBookBrowserActivity$48(this));
                dialog.setCancelListener(new TxtBookBrowserActivity$49(this));
                dialog.show();
                return true;
            } else {
                finish();
                return super.onKeyDown(keyCode, event);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Outside read-aloud the volume keys turn pages and are consumed. While speaking,
            // false is returned so the system changes the volume.
            if (!isSpeech) {
                if (bookpage != null) {
                    bookpage.nextPage();
                }
                return true;
            } else {
                return false;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (!isSpeech) {
                if (bookpage != null) {
                    bookpage.prePage();
                }
                return true;
            } else {
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up of both volume keys is always consumed, even when the key-down was passed on.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Starts the reader with FLAG_ACTIVITY_CLEAR_TOP, putting the book under EXTRA_BOOK. The
     * transition is set before the start call.
     */
    private static void openBook(Book bookList, Activity context) {
        if (bookList != null) {
            Intent intent = new Intent(context, TxtBookBrowserActivity.class);
            intent.putExtra(EXTRA_BOOK, bookList);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.overridePendingTransition(R.anim.rbook_activity_fade_in_anim, R.anim.rbook_activity_fade_out_anim);
            context.startActivity(intent);
        }
    }

    @Override
    public void finish() {
        // After super.finish, the board is redrawn with the current background and closed. The
        // controller, page view and static chapters are cleared and myReceiver is unregistered. A
        // repeated finish would throw on unregister, and that exception is ignored.
        super.finish();
        if (BOOKVIEW != null) {

            BOOKVIEW.setContentBg(config.getBookBgType(), BOOKVIEW.getWidth(), BOOKVIEW.getHeight());
            BOOKVIEW.changeLocation();
            BOOKVIEW.closeBook();
        }

        try {
            txtBookController.clear();
            bookpage = null;
            referBookChapters = null;
            unregisterReceiver(myReceiver);
        } catch (Exception ex) {
        }

        overridePendingTransition(R.anim.fake_anim, R.anim.rbook_activity_fade_out_anim);
    }

    final void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        // Hides the status and navigation bars in sticky immersive mode, with the layout kept
        // full-screen and stable so the page does not jump when the bars appear.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void showSystemUI() {
        // Shows the navigation and status bars again but keeps LAYOUT_FULLSCREEN and
        // LAYOUT_STABLE, so the content stays under the bars and does not resize.
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {//監聽電池的廣播，實時更新電池界面
                // A battery intent without a level reports 0.
                int level = intent.getIntExtra("level", 0);
                txtBookController.updateBattery(Integer.valueOf(level));
            } else if (Intent.ACTION_TIME_TICK.equals(action)) {//監聽系統時間變化的廣播，實時更新系統時間界面
                txtBookController.updateTime();
            }
        }
    };

    private BroadcastReceiver ttsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Resume restarts the current sentence from its start rather than continuing
            // mid-sentence. Pause only pauses. Stop drops the timer reference without cancelling
            // it.
            if (action.equals(ACTION_TTS_RESUME)) {
                synthesizer.pause();
                synthesizer.stop();
                synthesizer.speak(content[ttsCount]);
            } else if (action.equals(ACTION_TTS_PAUSE)) {
                synthesizer.pause();
            } else if (action.equals(ACTION_TTS_STOP)) {
                synthesizer.stop();
                countDownTimer = null;
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // When the network returns, the offline choice is cleared with the listener
                // detached, so the clearCheck is not taken as a user choice.
                if (AndroidUtils.isNetworkConnected(TxtBookBrowserActivity.this)) {
                    rGroupOffline.setOnCheckedChangeListener(null);
                    rGroupOffline.clearCheck();
                    rGroupOffline.setOnCheckedChangeListener(TxtBookBrowserActivity.this);
                }
            }
        }
    };

    public void showProgress(float percent) {
        // Shows the progress bar if needed and updates its text.
        if (rl_progress.getVisibility() != View.VISIBLE) {
            rl_progress.setVisibility(View.VISIBLE);
        }

        setProgress(percent);
    }

    @Override
    public void hideProgress() {
        rl_progress.setVisibility(View.GONE);
    }

    /**
     * 夜间模式变换恢复
     */
    public void refreshDayOrNight() {
        // Value 1 selects the dark colors and any other value the light ones. The adapters are
        // refreshed so list rows pick up the mode.
        int currentDayNight = SystemDataMan.getSystemDataMan().getDayNight();//获取夜间模式的值，0为不开启，1为开启
        View divider_drawLayout = findViewById(R.id.divider_drawLayout);
        if (currentDayNight == 1) {
            //夜间模式
            tv_dayornight.setText("日间");
            pageSettings.setBackgroundColor(0xff2b2b2b);
            headTitleRL1.setBackgroundColor(0xff2b2b2b);
            headTitleRL2.setBackgroundColor(0xff2b2b2b);
            mulu.setTextColor(Color.parseColor("#ff757a"));
            shuqian.setTextColor(Color.parseColor("#666666"));
            divider_drawLayout.setBackgroundColor(0xff2b2b2b);
            mulu.setBackgroundColor(0xff2b2b2b);
            Drawable drawable = getResources().getDrawable(R.drawable.txtbook_rijian);
            tv_dayornight.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            tv_dayornight.setText("夜间");
            pageSettings.setBackgroundColor(0xffffffff);
            headTitleRL1.setBackgroundColor(0xffffffff);
            headTitleRL2.setBackgroundColor(0xffffffff);
            mulu.setTextColor(Color.parseColor("#ff757a"));
            shuqian.setTextColor(Color.parseColor("#666666"));
            divider_drawLayout.setBackgroundColor(0xfff1f1f1);
            mulu.setBackgroundColor(0xffffffff);
            Drawable drawable = getResources().getDrawable(R.drawable.txtbook_yejian);
            tv_dayornight.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }

        navigationAdapter.notifyDataSetChanged();
        bookMarksAdapter.notifyDataSetChanged();

    }

    /**
     * 点击夜间模式按钮
     */
    public void changeDayOrNight() {
        // Toggles between 0 and 1. Any stored value other than 0 is treated as night and switches
        // to 0.
        int currentDayNight = SystemDataMan.getSystemDataMan().getDayNight();
        if (currentDayNight == 0) {
            SystemDataMan.getSystemDataMan().saveDayNight(1);
            txtBookController.setDayOrNight(true);//将夜间模式值横向传递
        } else {
            SystemDataMan.getSystemDataMan().saveDayNight(0);
            txtBookController.setDayOrNight(false);
        }
        refreshDayOrNight();
    }


    /**
     * 根据控制器回传的进度设置进度文字
     *
     * @param percent
     */
    private void setProgress(float percent) {
        // 0.4567 is shown as "45.67%" and 0.05 as "05.00%".
        String progress = new DecimalFormat("00.00").format(percent * 100.0);
        tv_progress.setText(progress + "%");
    }

    public void setSeekBarProgress(float percent) {
        // The fraction is scaled by 10000 and truncated: 0.45678 becomes 4567.
        int current = (int) (percent * 10000);
        sb_progress.setProgress(current);
    }

    /**
     * 控制阅读界面设置
     */
    final void showReadSetting() {
        // Opening the bars hides the progress bar and shows the system UI before both bars animate
        // in.
        isShow = true;
        rl_progress.setVisibility(View.GONE);
        showSystemUI();
        //set view with animations.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.txt_dialog_enter);
        Animation topAnim = AnimationUtils.loadAnimation(this, R.anim.txt_dialog_top_enter);
        rl_bottom.startAnimation(anim);
        rl_read_top.startAnimation(topAnim);
        rl_bottom.setVisibility(View.VISIBLE);
        rl_read_top.setVisibility(View.VISIBLE);

    }

    final void hideReadSetting() {
        isShow = false;
        //set view with animations
        Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.txt_dialog_exit);
        Animation topOutAnim = AnimationUtils.loadAnimation(this, R.anim.txt_dialog_top_exit);
        // Each bar animates out only if it was visible, then both are hidden and the system UI is
        // hidden.
        if (rl_bottom.getVisibility() == View.VISIBLE) {
            rl_bottom.startAnimation(outAnim);
        }
        if (rl_read_top.getVisibility() == View.VISIBLE) {
            rl_read_top.startAnimation(topOutAnim);
        }

        rl_bottom.setVisibility(View.GONE);
        rl_read_top.setVisibility(View.GONE);

        hideSystemUI();
    }

    private void hideJustReadSetting() {
        // Hides the bars without animation. Used before the drawer opens and when read-aloud
        // starts.
        isShow = false;
        rl_bottom.setVisibility(View.GONE);
        rl_read_top.setVisibility(View.GONE);

        hideSystemUI();
    }

    private void initClick() {
        tv_pre.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                txtBookController.prevChapter();
                navigationAdapter.setSelectIndex(txtBookController.getCurrentChapterIndex());
            }
        });

        tv_next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a chapter jump the drawer highlight follows the controller's new chapter
                // index.
                txtBookController.nextChapter();
                navigationAdapter.setSelectIndex(txtBookController.getCurrentChapterIndex());
            }
        });

        tv_directory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                hideJustReadSetting();

                // 400 ms after the bars close, the drawer opens on the chapter tab and scrolls to
                // the current chapter, offset by the header: index 7 with one header selects row
                // 8.
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        navigationList.setVisibility(View.VISIBLE);
                        bookMarksList.setVisibility(View.GONE);
                        mulu.setTextColor(Color.parseColor("#ff757a"));
                        shuqian.setTextColor(Color.parseColor("#666666"));

                        drawer_layout.openDrawer(Gravity.START);
                        isDrawLayout = true;
                        int selectIndex = txtBookController.getCurrentChapterIndex();
                        navigationAdapter.setSelectIndex(selectIndex);
                        navigationList.requestFocusFromTouch();
                        navigationList.setSelection(selectIndex + navigationList.getHeaderViewsCount());
                        TxtBookBrowserActivity.this.showSystemUI();
                    }
                }, 400);

            }
        });

        tv_dayornight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDayOrNight();
            }
        });

        tv_pagemode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideReadSetting();
                mPageModeDialog.show();
            }
        });

        tv_setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideReadSetting();
                mSettingDialog.show();
            }
        });

        btnExitTts.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitTtsMode();
            }
        });
    }

    private SettingDialog mSettingDialog;

    public void onClick(View v) {
        // Does the same work as the initClick listeners, chosen by view id, with any exception
        // ignored. Its directory branch neither switches to the chapter tab nor sets isDrawLayout.
        try {
            if (v.getId() == R.id.tv_pre) {
                txtBookController.prevChapter();
                navigationAdapter.setSelectIndex(txtBookController.getCurrentChapterIndex());
            } else if (v.getId() == R.id.tv_next) {
                txtBookController.nextChapter();
                navigationAdapter.setSelectIndex(txtBookController.getCurrentChapterIndex());
            } else if (v.getId() == R.id.tv_directory) {
                hideJustReadSetting();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawer_layout.openDrawer(Gravity.START);
                        int selectIndex = txtBookController.getCurrentChapterIndex();
                        navigationAdapter.setSelectIndex(selectIndex);
                        navigationList.requestFocusFromTouch();
                        navigationList.setSelection(selectIndex + navigationList.getHeaderViewsCount());
                        TxtBookBrowserActivity.this.showSystemUI();
                    }
                }, 400);
            } else if (v.getId() == R.id.tv_dayornight) {
                changeDayOrNight();
            } else if (v.getId() == R.id.tv_pagemode) {
                hideReadSetting();
                mPageModeDialog.show();
            } else if (v.getId() == R.id.tv_setting) {
                hideReadSetting();
                mSettingDialog.show();
            } else if (v.getId() == R.id.btn_tts_exit) {
                exitTtsMode();
            }
        } catch (Exception ex) {
        }
    }

    final void exitTtsMode() {
        // Clears isSpeech first, unlocks the drawer and detaches the group listeners before
        // unregistering the receiver and releasing the synthesizer. The page is then redrawn and
        // the timer and service are stopped.
        isSpeech = false;
        drawer_layout.setDrawerLockMode(MyDrawerLayout.LOCK_MODE_UNLOCKED);
        hideTtsSetting();
        rGroupOffline.setOnCheckedChangeListener(null);
        rGroupOnline.setOnCheckedChangeListener(null);
        rGroupTimeOff.setOnCheckedChangeListener(null);
        unregisterReceiver(ttsReceiver);
        synthesizer.release();
        txtBookController.currentPage(false);

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        stopService(serviceIntent);

        ToastUtils.show("已退出听书模式");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only a pressed button counts, so setChecked and clearCheck from code, which do not press
        // the view, are ignored.
        View radioButtonView = group.findViewById(checkedId);
        if (radioButtonView == null || !radioButtonView.isPressed()) return;

        // Offline, an online choice is undone and the stored offline voice is checked again. An
        // offline choice stores voice 1 or 0, loads model "M" or "F" and restarts the current
        // sentence.
        if (!AndroidUtils.isNetworkConnected(this)) {
            if (group == rGroupOnline) {
                rGroupOnline.setOnCheckedChangeListener(null);
                rGroupOnline.clearCheck();
                if (config.getVoice() == 1) {
                    rBtnOfflineMale.setChecked(true);
                } else if (config.getVoice() == 0) {
                    rBtnOfflineFemale.setChecked(true);
                }
                ToastUtils.show("无网络，在线语音不可用");
                rGroupOnline.setOnCheckedChangeListener(this);
                return;
            }
            if (group == rGroupOffline) {
                if (checkedId == R.id.rbtn_offline_male) {
                    config.setVoice(1);
                    offlineVoice = "M";
                    synthesizer.pause();
                    synthesizer.stop();
                    synthesizer.loadModel(offlineVoice);
                    synthesizer.speak(content[ttsCount]);
                    sendBroadcast(new Intent(ACTION_TTS_RESUME));
                } else if (checkedId == R.id.rbtn_offline_female) {
                    config.setVoice(0);
                    offlineVoice = "F";
                    synthesizer.pause();
                    synthesizer.stop();
                    synthesizer.loadModel(offlineVoice);
                    synthesizer.speak(content[ttsCount]);
                    sendBroadcast(new Intent(ACTION_TTS_RESUME));
                }
                return;
            }
        }

        // A real choice in one voice group clears the other with its listener detached, then falls
        // through to store the voice. isChangeGroup blocks re-entry while that clearing runs.
        if (group != null && checkedId > -1 && !isChangeGroup) {
            if (group == rGroupOffline) {
                isChangeGroup = true;
                rGroupOnline.setOnCheckedChangeListener(null);
                rGroupOnline.clearCheck();
                rGroupOnline.setOnCheckedChangeListener(this);
                isChangeGroup = false;
            } else if (group == rGroupOnline) {
                isChangeGroup = true;
                rGroupOffline.setOnCheckedChangeListener(null);
                rGroupOffline.clearCheck();
                rGroupOffline.setOnCheckedChangeListener(this);
                isChangeGroup = false;
            } else if (group == rGroupTimeOff) {
                //时间设置;
                if (countDownTimer != null) {
                    // Picking a timer cancels the old one and resets all four labels, so only the
                    // new timer shows a countdown.
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                rBtnTimeOff5.setText(getString(R.string.tts_time_off_5_min));
                rBtnTimeOff15.setText(getString(R.string.tts_time_off_15_min));
                rBtnTimeOff30.setText(getString(R.string.tts_time_off_30_min));
                rBtnTimeOff60.setText(getString(R.string.tts_time_off_60_min));
                // The timers run 5, 15, 30 or 60 minutes (300000, 900000, 1800000 and 3600000 ms)
                // and tick every second. The 5-minute one is TxtBookBrowserActivity$58.
                if (checkedId == R.id.rbtn_time_off_5) {
                    if (rBtnTimeOff5.isChecked()) {
                        countDownTimer = new TxtBookBrowserActivity$58(this, 300000L, 1000L);
                    }
                } else if (checkedId == R.id.rbtn_time_off_15) {
                    if (rBtnTimeOff15.isChecked()) {
                        countDownTimer = new CountDownTimer(900000L, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // The label shows minutes and zero-padded seconds: 125000 ms left
                                // shows "(2:05)".
                                rBtnTimeOff15.setText(getString(R.string.tts_time_off_15_min) + "(" +
                                        (millisUntilFinished / 1000 / 60) + ':' + (((millisUntilFinished / 1000) % 60) < 10 ? ("0" + ((millisUntilFinished / 1000) % 60)) : ((millisUntilFinished / 1000) % 60)) +
                                        ")");
                            }

                            @Override
                            public void onFinish() {
                                // When time runs out, speech stops and both voice groups are
                                // cleared with their listeners detached and then attached again.
                                // The label returns to its plain text.
                                synthesizer.stop();
                                rGroupOffline.setOnCheckedChangeListener(null);
                                rGroupOnline.setOnCheckedChangeListener(null);
                                rGroupTimeOff.setOnCheckedChangeListener(null);
                                rGroupOffline.clearCheck();
                                rGroupOnline.clearCheck();
                                rGroupOffline.setOnCheckedChangeListener(TxtBookBrowserActivity.this);
                                rGroupOnline.setOnCheckedChangeListener(TxtBookBrowserActivity.this);
                                rGroupTimeOff.setOnCheckedChangeListener(TxtBookBrowserActivity.this);
                                rBtnTimeOff15.setText(getString(R.string.tts_time_off_15_min));
                            }
                        };
                    }
                } else if (checkedId == R.id.rbtn_time_off_30) {
                    if (rBtnTimeOff30.isChecked()) {
                        countDownTimer = new CountDownTimer(1800000L, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                rBtnTimeOff30.setText(getString(R.string.tts_time_off_30_min) + "(" +
                                        (millisUntilFinished / 1000 / 60) + ':' + (((millisUntilFinished / 1000) % 60) < 10 ? ("0" + ((millisUntilFinished / 1000) % 60)) : ((millisUntilFinished / 1000) % 60)) +
                                        ")");
                            }

                            @Override
                            public void onFinish() {
                                synthesizer.stop();
                                rGroupOffline.setOnCheckedChangeListener(null);
                                rGroupOnline.setOnCheckedChangeListener(null);
                                rGroupTimeOff.setOnCheckedChangeListener(null);
                                rGroupOffline.clearCheck();
                                rGroupOnline.clearCheck();
                                rGroupOffline.setOnCheckedChangeListener(TxtBookBrowserActivity.this);
                                rGroupOnline.setOnCheckedChangeListener(TxtBookBrowserActivity.this);
                                rGroupTimeOff.setOnCheckedChangeListener(TxtBookBrowserActivity.this);
                                rBtnTimeOff30.setText(getString(R.string.tts_time_off_30_min));
                            }
                        };
                    }
                } else if (checkedId == R.id.rbtn_time_off_60) {
                    if (rBtnTimeOff60.isChecked()) {
                        countDownTimer = new CountDownTimer(3600000L, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                rBtnTimeOff60.setText(getString(R.string.tts_time_off_60_min) + "(" +
                                        (millisUntilFinished / 1000 / 60) + ':' + ((((millisUntilFinished / 1000) % 60) < 10) ? ("0" + ((millisUntilFinished / 1000) % 60)) : ((millisUntilFinished / 1000) % 60)) +
                                        ")");
                            }

                            @Override
                            public void onFinish() {
                                synthesizer.stop();
                                rGroupOffline.setOnCheckedChangeListener(null);
                                rGroupOnline.setOnCheckedChangeListener(null);
                                rGroupTimeOff.setOnCheckedChangeListener(null);
                                rGroupOffline.clearCheck();
                                rGroupOnline.clearCheck();
                                rGroupOffline.setOnCheckedChangeListener(TxtBookBrowserActivity.this);
                                rGroupOnline.setOnCheckedChangeListener(TxtBookBrowserActivity.this);
                                rGroupTimeOff.setOnCheckedChangeListener(TxtBookBrowserActivity.this);
                                rBtnTimeOff60.setText(getString(R.string.tts_time_off_60_min));
                            }
                        };
                    }
                }
                // The new timer starts with a hint that a long press cancels it, and the current
                // sentence is restarted.
                if (countDownTimer != null) {
                    ToastUtils.show("长按取消定时");
                    countDownTimer.start();
                }
                synthesizer.pause();
                synthesizer.stop();
                synthesizer.speak(content[ttsCount]);
                return;
            }

            // Voice codes: offline male 1, offline female 0, online male 3, online female 5,
            // lolita 4. The code is sent as the speaker, the sentence restarts and the resume
            // broadcast follows.
            if (checkedId == R.id.rbtn_offline_male) {
                config.setVoice(1);
            } else if (checkedId == R.id.rbtn_offline_female) {
                config.setVoice(0);
            } else if (checkedId == R.id.rbtn_online_male_emotion) {
                config.setVoice(3);
            } else if (checkedId == R.id.rbtn_online_female_emotion) {
                config.setVoice(5);
            } else if (checkedId == R.id.rbtn_online_lolita) {
                config.setVoice(4);
            }
            synthesizer.setParams(changeVoice(config.getVoice()));
            synthesizer.pause();
            synthesizer.stop();
            synthesizer.speak(content[ttsCount]);
            sendBroadcast(new Intent(ACTION_TTS_RESUME));
        }
    }

    /** 听书插件的四个库是否都已在 libs 目录中 */
    private boolean isTtsLoaded() {
        // Returns false at the first missing file, so true means all four are present.
        for (String so : new String[]{SO1, SO2, SO3, SO4}) {
            if (!new File(dirPrivate, so).exists()) {
                return false;
            }
        }
        return true;
    }

    /** 下载听书插件，解压并把库复制到 libs 目录，结果交给 TtsHandler */
    private void downloadTts() {
        ToastUtils.show("正在下载听书插件");
        // The handler is captured before the background task starts, so the result still goes to
        // the same TtsHandler.
        final TtsHandler handler = ttsHandler;
        ThreadHelper.run(new Runnable() {
            @Override
            public void run() {
                String zip = TTS_DIR + TTS_FILE_NAME;
                boolean ok;
                try {
                    // Unzip runs only if the archive was saved. Any exception, including a bad URL
                    // or network error, counts as failure.
                    ok = createFile(new URL(URLS.getTtsPluginUrl()).openStream(), zip) && Unzip(zip, TTS_DIR);
                } catch (Exception e) {
                    ok = false;
                }
                // Once ok is false the && stops further copies. The message reports success only
                // if download, unzip and all four copies worked.
                for (String so : new String[]{SO1, SO2, SO3, SO4}) {
                    ok = ok && copyLibFile(TTS_DIR + so, dirPrivate.getAbsolutePath() + File.separator + so);
                }
                handler.sendEmptyMessage(ok ? TTS_DOWNLOAD_SUCCESS : TTS_DOWNLOAD_FAILED);
            }
        });
    }

    protected void initialTts() {
        // Reading starts from the first sentence. The libraries must be present in dirPrivate,
        // which isTtsLoaded or a finished download guarantees.
        ttsCount = 0;
        //加载so库
        System.load(dirPrivate.getAbsolutePath() + File.separator + SO1);
        System.load(dirPrivate.getAbsolutePath() + File.separator + SO2);
        System.load(dirPrivate.getAbsolutePath() + File.separator + SO3);
        System.load(dirPrivate.getAbsolutePath() + File.separator + SO4);

        speechListener = new SpeechSynthesizerListener() {
            @Override
            public void onSynthesizeStart(String s) {

            }

            @Override
            public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

            }

            @Override
            public void onSynthesizeFinish(String s) {

            }

            @Override
            public void onSpeechStart(String s) {

            }

            @Override
            public void onSpeechProgressChanged(String s, int i) {

            }

            @Override
            public void onSpeechFinish(String s) {
                // Advances to the next sentence. Within the page it updates the controller and
                // speaks on. When the controller reports 1 while on the first page, the big ad is
                // requested if it fits.
                ttsCount++;
                if (ttsCount < textLines) {
                    int index = txtBookController.currentPage(content[ttsCount]);
                    if (index > 0 && index == 1 && txtBookController.getCurrentPageIndex() == 0) {
                        if (isBigSpaceAd()) {
                            tataNativeBig.makeRequest();
                        }
                    }
                    synthesizer.speak(content[ttsCount]);//依次读标题和正文
                } else {
                    // At the end of the page, the page turns only in the foreground with the TTS
                    // panel shown. Then the slot 1 and slot 2 ads are shown according to
                    // BookConfig.isExChangeType and the room left.
                    if (isForeground && isTtsShow) {
                        txtBookController.nextPage();
                    }
                    // Types 0 and 1 without big space show slots 1 and 2 when loaded. Otherwise
                    // type 2 shows slot 1, and each slot that fits hides the big ad and shows its
                    // own.
                    if ((BookConfig.isExChangeType == 0 || BookConfig.isExChangeType == 1) && !txtBookController.isBigSpace()) {
                        if (ad != null) {
                            adImageViewClose.setVisibility(View.VISIBLE);
                            qqAdContainer.setVisibility(View.VISIBLE);
                            adImageView.setVisibility(View.VISIBLE);
                        }
                        if (ad2 != null) {
                            adImageViewClose2.setVisibility(View.VISIBLE);
                            qqAdContainer2.setVisibility(View.VISIBLE);
                            adImageView2.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (BookConfig.isExChangeType == 2) {
                            if (ad != null) {
                                adImageViewClose.setVisibility(View.VISIBLE);
                                qqAdContainer.setVisibility(View.VISIBLE);
                                adImageView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (isSpaceAd1()) {
                            if (ad != null) {
                                adImageViewCloseBig.setVisibility(View.GONE);
                                qqAdContainerBig.setVisibility(View.GONE);
                                adImageViewBig.setVisibility(View.GONE);

                                adImageViewClose.setVisibility(View.VISIBLE);
                                qqAdContainer.setVisibility(View.VISIBLE);
                                adImageView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (isSpaceAd2()) {
                            if (ad2 != null) {
                                adImageViewCloseBig.setVisibility(View.GONE);
                                qqAdContainerBig.setVisibility(View.GONE);
                                adImageViewBig.setVisibility(View.GONE);

                                adImageViewClose2.setVisibility(View.VISIBLE);
                                qqAdContainer2.setVisibility(View.VISIBLE);
                                adImageView2.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Always true in this branch. textLines becomes -5 so later finishes take this
                    // path until a new page is loaded.
                    if (ttsCount >= textLines || content[ttsCount].equals("")) {
                        textLines = -5;
                        ttsCount = content.length - 1;//停在本页时，续读从本页最后一句开始
                        if (isForeground && isTtsShow) {
                            // If the page turned and was not the last, the new page is split into
                            // sentences and reading starts again at index 0, with the big ad
                            // requested on the first page when it fits.
                            if (!txtBookController.islastPage()) {
                                ttsCount = 0;
                                if (txtBookController.getCurrentPageIndex() == 0) {
                                    if (isBigSpaceAd()) {
                                        tataNativeBig.makeRequest();
                                    }
                                }
                                content = txtBookController.getCurrentPage().getLineToString().split("。|！");
                                textLines = content.length;
                                if (ttsCount < textLines && isForeground) {
                                    txtBookController.currentPage(content[ttsCount]);
                                }
                                synthesizer.speak(content[ttsCount]);//依次读标题和正文
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String s, SpeechError speechError) {

            }
        };

        // MIX mode with the current offline model and listener. The synthesizer reports start-up
        // through ttsHandler, which gets INIT_SUCCESS or message 2.
        Map<String, String> map = getParams_2();

        InitConfig initConfig = new InitConfig(APP_ID,
                API_KEY,
                SECRET_KEY,
                TtsMode.MIX,
                offlineVoice,
                map,
                speechListener);
        synthesizer = new NonBlockSyntherizer(this, initConfig, ttsHandler);
    }

    protected Map<String, String> getParams_2() {
        // Speaker comes from the stored voice code, and volume and pitch are fixed at "5".
        Map<String, String> params = new HashMap<>();
        // 发音人
        params.put(SpeechSynthesizer.PARAM_SPEAKER, config.getVoice() + "");
        // 设置合成的音量
        params.put(SpeechSynthesizer.PARAM_VOLUME, "5");
        // 设置合成的语速
        params.put(SpeechSynthesizer.PARAM_SPEED, config.getVoiceSpeed() / 10 - 1 + "");
        // 设置合成的语调
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");

        // Speed is stored/10 - 1 with integer division: 50 gives "4" and 5 gives "-1".
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        return params;
    }

    private Map<String, String> changeVoice(int voice) {
        Map<String, String> params = new HashMap<>();
        // Sends only the speaker. The other parameters keep the values set at start-up.
        params.put(SpeechSynthesizer.PARAM_SPEAKER, voice + "");
        return params;

    }

    final Map<String, String> changeSpeed(int speed) {
        Map<String, String> params = new HashMap<>();
        // Same mapping as at start-up: 73 gives 73/10 - 1 = "6".
        params.put(SpeechSynthesizer.PARAM_SPEED, speed / 10 - 1 + "");
        return params;

    }

    public boolean createFile(InputStream is, String path) {
        // Creates parent folders, then writes the stream in 1 KB blocks. Any exception returns
        // false. The stream is closed on success only.
        boolean status = true;
        try {
            File file = new File(path.substring(0, path.lastIndexOf("/")));
            if(!file.exists()) {
                file.mkdirs();
            }
            File file2 = new File(path);
            // An existing file whose length equals is.available() is kept and not written again.
            if (!file2.exists() || file2.length() != is.available()) {
                file2.createNewFile();
                FileOutputStream fos = new FileOutputStream(file2);
                byte[] temp = new byte[1024];
                int i;
                while ((i = is.read(temp)) > 0) {
                    fos.write(temp, 0, i);
                }
                fos.close();
            }
            is.close();
        } catch (Exception e) {
            status = false;
            e.printStackTrace();
        }

        return status;
    }

    public boolean copyLibFile(String oldPath, String newPath) {
        // Same rule as createFile, reading from a local file: a target already as long as the
        // source's available bytes is left as it is.
        boolean status = true;
        try {
            File file = new File(newPath.substring(0, newPath.lastIndexOf("/")));
            if(!file.exists()) {
                file.mkdirs();
            }

            InputStream is = new FileInputStream(new File(oldPath));
            File file2 = new File(newPath);
            if (!file2.exists() || file2.length() != is.available()) {
                file2.createNewFile();
                FileOutputStream fos = new FileOutputStream(file2);
                byte[] temp = new byte[1024];
                int i;
                while ((i = is.read(temp)) > 0) {
                    fos.write(temp, 0, i);
                }
                fos.close();
            }
            is.close();
        } catch (Exception e) {
            status = false;
            e.printStackTrace();
        }

        return status;
    }

    public boolean Unzip(String zipFile, String targetDir) {
        // Writes each entry below targetDir in 4 KB blocks and returns true only if every entry
        // was written.
        int BUFFER = 4096; //这里缓冲区我们使用4KB，
        String strEntry; //保存每个zip的条目名称

        try {
            BufferedOutputStream dest = null; //缓冲输出流
            FileInputStream fis = new FileInputStream(zipFile);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                try {
                    int count;
                    byte data[] = new byte[BUFFER];
                    // 将压缩文件内容写到文件
                    strEntry = entry.getName();
                    // 拒绝跳出目标目录的条目
                    if (strEntry.contains("../") || strEntry.contains("..\\")) {
                        zis.close();
                        return false;
                    }

                    // The entry name is appended to targetDir as is, so TTS_DIR plus "libbdtts.so"
                    // gives the file directly inside TTS_DIR. Parent folders are created as
                    // needed.
                    File entryFile = new File(targetDir + strEntry);
                    File entryDir = new File(entryFile.getParent());
                    if (!entryDir.exists()) {
                        entryDir.mkdirs();
                    }

                    FileOutputStream fos = new FileOutputStream(entryFile);
                    dest = new BufferedOutputStream(fos, BUFFER);
                    while ((count = zis.read(data, 0, BUFFER)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.flush();
                    dest.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    zis.close();
                    if (dest != null) {
                        dest.close();
                    }
                    return false;
                }
            }
            zis.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }
}
