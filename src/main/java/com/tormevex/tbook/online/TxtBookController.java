/*
 * Lays out and paints book pages into the two page bitmaps of a PageWidget and moves the reader
 * between pages and chapters. createPageController builds one shared instance that measures
 * screen, margins, font and lines per page, and gives each book a new TxtBookPageParser with that
 * width and line count. setPageWidget must be called before drawing. openBook fetches a chapter
 * through BookCacheDataMan and, in its callback, asks the parser for the page at an offset and
 * paints it; prePage and nextPage then step through the parser. Every paint adds a status bar and
 * reports progress and bottom blank space to listeners.
 */
package com.tormevex.tbook.online;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.BatteryManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.tbook.R;
import com.tormevex.tbook.local.PageWidget;
import com.tormevex.tbook.local.a.BitmapUtil;
import com.tormevex.tbook.local.a.DisplayUtil;
import com.tormevex.tbook.local.data.Config;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BookCacheDataMan;
import com.tormevex.tbook.online.data.BookChapter;
import com.tormevex.tbook.online.data.BookDataMan;
import com.tormevex.tbook.online.data.SystemDataMan;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The WrongCall lint check flags direct calls to methods named onDraw, which this class makes to
 * paint page bitmaps itself.
 */
@SuppressLint("WrongCall")
public class TxtBookController {
    private static final String TAG = "TxtBookController";
    /**
     * Static and shared through getStatus: openBook sets OPENING, its callback sets FINISH or
     * FAIL, and drawStatus picks its message from it; clear does not reset it.
     */
    static Status mStatus = Status.OPENING;
    /**
     * Supplies the current and next page bitmaps and is invalidated after each paint; set by
     * setPageWidget and nulled by clear, so it must be set again before drawing.
     */
    PageWidget mBookPageWidget;
    /**
     * Replaced for each book by setBook and nulled by clear; most methods dereference it without a
     * check, only prePage, nextPage and getCurrentChapterIndex test it first.
     */
    TxtBookPageParser txtBookParser;
    /**
     * The page on screen; onDraw reads its progress unconditionally, so every draw requires it to
     * be non-null.
     */
    TxtPage currentPage;
    /**
     * The page shown before the last successful turn, restored by cancelPage.
     */
    private TxtPage cancelPage;
    /**
     * Set only by nextPage to the page just left, and cleared by clear.
     */
    private TxtPage prePage;
    private int m_backColor = 0xffff9e85; // 背景颜色
    private int m_textColor = Color.rgb(50, 65, 78);// 字体颜色
    private Bitmap m_book_bg = null;// 背景图
    /**
     * Each flag is checked before it is set, so the edge toast appears once per stay at the edge;
     * a turn that passes the edge check sets it back to false.
     */
    private boolean m_isfirstPage, m_islastPage; // 是否是第一页或者最后一页
    /**
     * True when the last turn found no page because the neighbouring chapter was not cached yet;
     * read through isNoCachePage.
     */
    private boolean m_isNoCachePage;
    /**
     * Reused for every battery drawing instead of allocating per frame: rect1 is the outer frame,
     * and rect2 is reshaped in turn into the inner hole, the charge fill and the terminal.
     */
    private RectF rect1 = new RectF();
    private RectF rect2 = new RectF();
    private int currentCharter = 0;
    /**
     * updateBattery and setBatteryLevel compare new levels against this to decide on a redraw, and
     * onDraw overwrites it with the level read from batteryInfoIntent.
     */
    private int level = 0;
    private AdEvent adEvent;
    private float currentProgress;
    private PageEvent mPageEvent;
    Context mContext;
    private Config config;
    private SimpleDateFormat sdf;
    private DecimalFormat df;
    /**
     * Gap from the bottom edge to the baseline of the lower status line; onDraw also uses it as
     * the top offset of the upper status line and as the spacing between clock and battery.
     */
    private float statusMarginBottom;
    private float m_fontSize;
    private Intent batteryInfoIntent;
    /**
     * Left x of every text line: marginWidth plus half the width left over after fitting whole
     * full-width spaces into the text area.
     */
    private float measureMarginWidth;
    private float marginWidth; // 左右与边缘的距离
    private float marginHeight; // 上下与边缘的距离
    private float mVisibleWidth; // 内容宽度
    private float mVisibleHeight; // 内容高度
    private float lineSpace; // 行间距
    private float paragraphSpace; // 段落间距
    /**
     * Height left blank under the last drawn line; the flag-taking onDraw also adds trailing
     * placeholder-only lines. prePage, nextPage and isBigSpace base ad decisions on it.
     */
    private float mBottomEmpty;

    private int mWidth, mHeight;// 屏幕的宽度和高度
    /**
     * Pushed to the parser in setBook and changeFontSize so its pages hold exactly as many lines
     * as onDraw has room for.
     */
    private int mLineCount; // 每页可以显示的行数

    /**
     * Charge fraction level / scale, for example 45 / 100 gives 0.45, used to size the battery
     * fill.
     */
    private float mBatteryPercentage;// 电池的百分比
    private float mBorderWidth;
    private float fontHeight;
    private Paint mBatterryPaint;
    /**
     * Larger, centred paint used only by drawStatus for the opening and failure message.
     */
    private Paint waitPaint;
    Paint mPaint;

    private ImageView addBookMarkBtn;
    private float mBatterryFontSize;

    private BookChapter currentBookChapter;

    //用于更新章节进度
    ContentValues values = new ContentValues();
    /**
     * Created on the first createPageController call and then kept; getInstance returns null
     * before that.
     */
    private static TxtBookController pageFactory;

    //绑定事件
    public interface PageEvent {
        /**
         * Called by each onDraw with the current page's progress, a fraction such as 0.253 that
         * the status bar prints as 25.3%.
         */
        void changeProgress(float progress);
    }


    /**
     * Told after each successful page turn whether the blank space below the text is large enough
     * for an ad.
     */
    public interface AdEvent {
        /**
         * direction is 0 after a backward turn and 1 after a forward turn; height is the blank
         * space in pixels below the last line.
         */
        void showAd(int direction, float height);

        void hideAd();
    }


    public static Status getStatus() {
        return mStatus;
    }


    public enum Status {
        //正在打开书本、打开书本成功、打开书本失败
        OPENING, FINISH, FAIL
    }

    /**
     * Sizes everything from the full display, so the layout assumes pages fill the screen, and
     * keeps the application context since the instance outlives any activity. Order matters:
     * margins and spacing before the visible area, font size before calculateLineCount, and the
     * text paint before measureMarginWidth.
     */
    private TxtBookController(Context context) {
        mContext = context.getApplicationContext();
        config = Config.getInstance();

        // 获取系统参数
        WindowManager windowMgr = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowMgr.getDefaultDisplay().getMetrics(metrics);

        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;

        sdf = new SimpleDateFormat("HH:mm");
        // Initial clock text for the status bar; updateTime and setDate replace it later.
        date = sdf.format(new Date());
        // One decimal place with at least one integer digit, so a progress of 0.253 prints as 25.3
        // and 0.0 as 0.0.
        df = new DecimalFormat("#0.0");

        marginWidth = mContext.getResources().getDimension(
                R.dimen.readingMarginWidth);
        marginHeight = mContext.getResources().getDimension(
                R.dimen.readingMarginHeight);

        statusMarginBottom = mContext.getResources().getDimension(
                R.dimen.reading_status_margin_bottom);

        lineSpace = context.getResources().getDimension(
                R.dimen.reading_line_spacing);
        paragraphSpace = context.getResources().getDimension(
                R.dimen.reading_paragraph_spacing);

        // 可以显示的区域
        mVisibleWidth = mWidth - marginWidth * 2;
        // Example: a 1080 by 1920 screen with 40 pixel margins gives a 1000 by 1840 text area.
        mVisibleHeight = mHeight - marginHeight * 2;

        // 初始化画笔 获取设置的字体大小
        m_fontSize = config.getFontSize();
        // Text paint for page lines; its size also decides the cell width in measureMarginWidth
        // and is handed to the parser for pagination.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Align.LEFT);
        mPaint.setTextSize(m_fontSize);
        mPaint.setColor(m_textColor);
        mPaint.setSubpixelText(true);

        waitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        waitPaint.setTextAlign(Align.LEFT);
        waitPaint.setTextSize(mContext.getResources().getDimension(
                R.dimen.reading_max_text_size));
        waitPaint.setColor(m_textColor);
        waitPaint.setSubpixelText(true);

        // 计算每页可以显示的行数
        calculateLineCount();

        // 显示电池等的地相关边框参数
        mBorderWidth = mContext.getResources().getDimension(
                R.dimen.reading_board_battery_border_width);
        mBatterryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Status bar text is 12sp, converted to pixels so it scales with the user's text size
        // setting.
        mBatterryFontSize = DisplayUtil.sp2px(context, 12);
        mBatterryPaint.setTextSize(mBatterryFontSize);
        mBatterryPaint.setTextAlign(Align.LEFT);
        mBatterryPaint.setColor(m_textColor);
        // Registering a null receiver only returns the current sticky battery intent and installs
        // no listener. onDraw reads the battery level from this intent, which updateBattery
        // fetches again.
        batteryInfoIntent = context.getApplicationContext().registerReceiver(
                null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // 初始化背景图
        initBg(SystemDataMan.getSystemDataMan().getDayNight() == 1);
        // Needs mPaint's text size, which is why it runs after the paint is configured.
        measureMarginWidth();
    }

    /**
     * Returns the shared instance, or null until createPageController has run.
     */
    public static synchronized TxtBookController getInstance() {
        return pageFactory;
    }


    //创建PageFactory
    public static synchronized TxtBookController createPageController(Context context, Book book) {
        // Built only once: later calls ignore the context, keep the existing measurements and
        // current font size, and only swap in a parser for the given book.
        if (pageFactory == null) {
            pageFactory = new TxtBookController(context);
        }
        pageFactory.setBook(book);
        return pageFactory;
    }

    /**
     * A new parser per book, given the current width and line count so its pages match what onDraw
     * draws.
     */
    private void setBook(Book book) {
        this.txtBookParser = new TxtBookPageParser(book, this);
        txtBookParser.setVisibleWidth(mVisibleWidth);
        txtBookParser.setLineCount(mLineCount);
    }

    /**
     * 插入书签
     */
    public void markBook() {
        // Toggles a bookmark keyed by book id, chapter index and the current page's start offset,
        // so any position on a page maps to one mark; refreshBookMarks checks the same key.
        // setBookMarkBtn must have been called first.
        int charPos = (int) currentPage.getBegin();

        String bookId = String.valueOf(txtBookParser.getBook().getId());
        int chap = txtBookParser.getCurrentChapterIndex();
        String chapSel = txtBookParser.getCurrentText(); // 章节里选中的那句
        if (!BookDataMan.getBookDataMan().containBookMarks(bookId, chap, charPos)) { // 不包含书签
            addBookMarkBtn.setImageResource(R.drawable.txtbook_shuqianed);//设置已加入书签的图片
            BookDataMan.getBookDataMan().addBookMarks(bookId, chapSel, chap, charPos);
            ToastUtils.show("已添加到书签栏");//Toast提示
        } else {
            addBookMarkBtn.setImageResource(R.drawable.txtbook_shuqian);//设置未加入书签的图片
            BookDataMan.getBookDataMan().removeBookMarks(bookId, chap, charPos);
            ToastUtils.show("已删除书签");
        }
    }

    /**
     * 测量边距
     */
    private void measureMarginWidth() {
        // A full-width space is one CJK character cell. Example: a visible width of 1000 with a 48
        // pixel cell leaves 1000 % 48 = 40, so text starts 20 pixels further in and the block is
        // centred.
        float blank = mPaint.measureText("　");// 占位符
        float remainingSpace = mVisibleWidth % blank;// 会剩余这么多空间
        measureMarginWidth = marginWidth + (remainingSpace / 2);// 在重新设置一下开始绘制的位置
    }

    /**
     * 初始化背景图
     */
    private void initBg(Boolean dayOrNight) {
        //白天换成晚上
        if (dayOrNight) {
            // Night mode builds a black full-screen bitmap, grey text and a black widget
            // background; the day branch delegates to setBookBg with the saved background type.
            Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight,
                    Bitmap.Config.RGB_565);// 背景图设置大小是全屏
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0xff000000);
            setBgBitmap(bitmap);
            setM_textColor(Color.rgb(128, 128, 128));
            setBookPageBg(0xff000000);
        } else {
            //晚上换成白天
            setBookBg(config.getBookBgType());
        }
    }

    /**
     * 计算每页可以显示的行数
     */
    private void calculateLineCount() {
        // Each line takes font size plus line spacing. Example: 1840 / (48 + 12) = 30.67,
        // truncated to 30 lines.
        mLineCount = (int) (mVisibleHeight / (m_fontSize + lineSpace));
    }


    /**
     * 绘制当前的状态
     */
    final void drawStatus(Bitmap bitmap) {
        // FINISH matches no case and leaves the message empty, so only the background is painted.
        String status = "";
        switch (mStatus) {
            case OPENING:
                status = "正在打开书本...";
                break;
            case FAIL:
                status = "打开书本失败！";
                break;
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(getBgBitmap(), 0, 0, null);
        waitPaint.setColor(getTextColor());
        waitPaint.setTextAlign(Align.CENTER);
        Rect targetRect = new Rect(0, 0, mWidth, mHeight);
        FontMetricsInt fontMetrics = waitPaint.getFontMetricsInt();
        // Font metric top is negative and bottom positive relative to the baseline, so this
        // centres the glyph box vertically. Example: height 1920, top -40, bottom 10 gives (1920 -
        // 10 + 40) / 2 = 975.
        int baseline = (targetRect.bottom + targetRect.top
                - fontMetrics.bottom - fontMetrics.top) / 2;
        waitPaint.setTextAlign(Align.CENTER);
        canvas.drawText(status, targetRect.centerX(), baseline, waitPaint);
        // postInvalidate may be called from any thread, including the one delivering the chapter
        // callback.
        mBookPageWidget.postInvalidate();
    }

    /**
     * 画页面
     *
     * @param bitmap View new Bitmap
     * @param lines  要绘制的各行文字
     */
    public void onDraw(Bitmap bitmap, List<String> lines, final Boolean flag) {
        // flag is true after navigation and false for redraws of the same page such as clock,
        // battery or background changes; only a true flag with a non-empty chapter list syncs
        // currentCharter with the parser. Requires currentPage and the page widget to be set.
        if (getDirectoryList().size() > 0 && flag) {
            currentCharter = txtBookParser.getCurrentChapterIndex();
        }

        // Each draw stores the page's start offset into values on a new thread, locking values for
        // the write.
        if (currentPage != null) {
            final long begin = currentPage.getBegin();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    synchronized (values) {
                        values.put("begin", begin);
                    }
                }
            }.start();

        }


        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(getBgBitmap(), 0, 0, null); // 在绘制的画布上先绘制上整体背景图
        mPaint.setTextSize(getFontSize());
        mPaint.setColor(getTextColor());
        mBatterryPaint.setColor(getTextColor());

        // An empty page gets the background only; the status bar and the invalidate are skipped.
        if (lines.size() == 0) return;

        if (lines.size() > 0) {
            // y is the baseline: it advances before each line, so the first baseline sits one line
            // height below the top margin.
            float y = marginHeight;
            float emptyHeight = 0;
            for (String line : lines) {
                y += m_fontSize + lineSpace; // 每绘制一行就增加字体与间距
                canvas.drawText(line, measureMarginWidth, y, mPaint);
                // Rewritten on every line so that after the loop it holds the space below the last
                // line's slot. Example: height 1920, last baseline 1800, font 48, spacing 12 gives
                // 1920 - 1800 - 60 = 60.
                mBottomEmpty = mHeight - y - m_fontSize - lineSpace;
                // Counts the run of placeholder-only lines; a later line with text resets it, so
                // only trailing blank lines are added to the empty space below.
                if (WordUtils.isPlaceHolderBlank(line)) {
                    emptyHeight += m_fontSize + lineSpace;
                } else {
                    emptyHeight = 0;
                }
            }
            mBottomEmpty += emptyHeight;
        }

        // 绘制电池外面的框
        float batteryEdgeWidth = DisplayUtil.dp2px(mContext, 20) - mBorderWidth;
        // Offset of the battery past the clock text; pathStartX adds marginWidth, where the clock
        // starts, and statusMarginBottom as a gap.
        int batterryX = (int) (mBatterryPaint.measureText(date) + mBorderWidth);
        float percent = currentPage.getProgress();
        currentProgress = percent;
        if (mPageEvent != null) {
            mPageEvent.changeProgress(percent);
        }

        String progressStr = df.format(percent * 100) + "%";
        // Measuring the widest expected string fixes the left edge, so the progress text does not
        // shift as its digits change.
        int progressLeft = mWidth - (int) mBatterryPaint.measureText("999.9%")
                - 1;
        canvas.drawText(progressStr, progressLeft, mHeight
                - statusMarginBottom, mBatterryPaint);
        canvas.drawText(date, marginWidth, mHeight
                - statusMarginBottom, mBatterryPaint);

        // 电池电量
        level = batteryInfoIntent.getIntExtra(
                BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryInfoIntent.getIntExtra(
                BatteryManager.EXTRA_SCALE, 100);
        mBatteryPercentage = (level * 1.0f) / (scale * 1.0f);
        float pathStartX = batterryX + marginWidth + statusMarginBottom;
        float pathEndX = pathStartX + batteryEdgeWidth;
        float pathTopY = mHeight - DisplayUtil.dp2px(mContext, 10)
                - statusMarginBottom;
        float pathBottomY = mHeight - statusMarginBottom;
        rect1.set(pathStartX, pathTopY, pathEndX, pathBottomY);
        rect2.set(pathStartX + mBorderWidth, pathTopY + mBorderWidth,
                pathEndX - mBorderWidth,
                pathBottomY - mBorderWidth);

        // Clipping out the inner rectangle leaves only the border ring when rect1 is filled.
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(rect2, Region.Op.DIFFERENCE);
        canvas.drawRect(rect1, mBatterryPaint);
        canvas.restore();

        // A second inset leaves a gap between frame and fill; the fill width is then scaled by the
        // charge. Example: an inner width of 40 at 0.5 charge gives a fill 20 wide.
        rect2.left += mBorderWidth;
        rect2.right -= mBorderWidth;

        rect2.right = rect2.left + rect2.width() * mBatteryPercentage;
        rect2.top += mBorderWidth;
        rect2.bottom -= mBorderWidth;
        canvas.drawRect(rect2, mBatterryPaint); // 画电池里面的能量

        // 绘制电池头部
        int pillarHeight = (int) DisplayUtil.dp2px(mContext, 10) / 2;
        rect2.left = rect1.right;
        rect2.top = rect2.top + pillarHeight / 4;
        rect2.right = rect1.right + mBorderWidth;
        rect2.bottom = rect2.bottom - pillarHeight / 4;
        canvas.drawRect(rect2, mBatterryPaint);

        // 画书名
        canvas.drawText(DisplayUtil.ellipsize(txtBookParser.getBook().getTitle(), 12),
                marginWidth, statusMarginBottom
                        + mBatterryFontSize, mBatterryPaint);

        // 显示转码声明
        String statement = "转码声明";
        // This is the right-aligned x; halving it places the notice around the middle of the top
        // bar.
        int statementLeft = mWidth
                - (int) mBatterryPaint.measureText(statement) - 1;
        canvas.drawText(statement, statementLeft / 2, statusMarginBottom
                + mBatterryFontSize, mBatterryPaint);

        // 画章节
        if (getDirectoryList().size() > 0) {
            // Drawn at the top right, one marginWidth in from the edge, after ellipsize shortens
            // it with a limit of 12.
            String chapter = txtBookParser.getCurrentChapterTitle();
            chapter = DisplayUtil.ellipsize(chapter, 12);
            int chapterLeft = mWidth - (int) mBatterryPaint.measureText(chapter)
                    - 1;
            canvas.drawText(chapter, chapterLeft - marginWidth, statusMarginBottom
                    + mBatterryFontSize, mBatterryPaint);
        }

        // Both page bitmaps are shared with the widget, which only shows the new pixels after
        // this.
        mBookPageWidget.postInvalidate();
    }


    /**
     * 画页面，并高亮包含在 currentText 中的句子
     *
     * @param bitmap View new Bitmap
     * @param lines  要绘制的各行文字
     */
    public void onDraw(Bitmap bitmap, List<String> lines, String currentText) {
        // Used while a sentence is highlighted: draws the same page with an amber box behind each
        // line fragment found in currentText. Unlike the flag version it returns before painting
        // the background on an empty page, counts no trailing blank lines in mBottomEmpty, and
        // draws no top notice.
        if (currentPage != null) {
            final long begin = currentPage.getBegin();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    synchronized (values) {
                        values.put("begin", begin);
                    }
                }
            }.start();

        }

        if (lines.size() == 0) return;

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(getBgBitmap(), 0, 0, null); // 在绘制的画布上先绘制上整体背景图
        mPaint.setTextSize(getFontSize());
        mPaint.setColor(getTextColor());
        mBatterryPaint.setColor(getTextColor());

        if (lines.size() > 0) {
            float y = marginHeight;
            boolean isContain = false;
            int contain = 0;
            for (String line : lines) {
                y += m_fontSize + lineSpace; // 每绘制一行就增加字体与间距
                // charAt(0) needs every line to be non-empty; a line starting with a full-width
                // period is never highlighted.
                String first = line.charAt(0) + "";
                if (!"。".equals(first) && !isContain) {
                    // Splits on the full-width period or exclamation mark, so sores[0] is the text
                    // before the first sentence end on this line and sores[1] the piece after it.
                    String[] sores = line.split("。|！");
                    mPaint.setColor(Color.parseColor("#FFC107"));

                    RectF redF = new RectF();
                    redF.left = measureMarginWidth;
                    // The box spans from one font size above the baseline to 5 pixels below it.
                    redF.bottom = y + 5;
                    redF.top = y - m_fontSize;
                    // Width of one CJK character, the cell size used to turn character counts into
                    // box edges.
                    float blankWidth = mPaint.measureText("字");
                    if (sores.length > 1) {
                        boolean sore0 = currentText.indexOf(sores[0]) != -1;
                        boolean sore1 = currentText.indexOf(sores[1]) != -1;
                        if (sore0) {
                            // A fragment containing a newline gets its box started two character
                            // cells in.
                            if (sores[0].indexOf("\n") != -1) {
                                redF.left = measureMarginWidth + (blankWidth * 2);
                            }
                            // The extra cell covers the sentence-ending mark that split removed.
                            redF.right = mPaint.measureText(sores[0])
                                    + measureMarginWidth + blankWidth;
                            canvas.drawRect(redF, mPaint);
                            contain++;
                            isContain = false;
                        } else if (sore1) {
                            // A second fragment that is only a closing quote, two characters or
                            // fewer after trimming, draws no box and sets isContain.
                            if (sores[1].indexOf("”") != -1 && sores[1].trim().length() <= 2) {
                                isContain = true;
                            } else {
                                // The box starts after as many cells as the first fragment has
                                // characters. Example: 10 characters at a 48 pixel cell start 480
                                // pixels past the left inset.
                                redF.left = measureMarginWidth
                                        + (sores[0].length() * blankWidth);
                                redF.right = redF.left
                                        + (sores[1].trim().length() * blankWidth);
                                canvas.drawRect(redF, mPaint);
                                contain++;
                                isContain = false;
                            }
                        } else {
                            isContain = true;
                        }
                    } else if (sores.length == 1) {
                        if (currentText.indexOf(sores[0]) != -1) {
                            if (sores[0].indexOf("\n") != -1) {
                                redF.left = measureMarginWidth + (blankWidth * 2);
                            }
                            // Equal length means the line has no sentence mark, so no extra cell
                            // is added for one.
                            if (sores[0].length() == line.length()) {
                                redF.right = mPaint.measureText(sores[0])
                                        + measureMarginWidth;
                            } else {
                                redF.right = mPaint.measureText(sores[0])
                                        + measureMarginWidth + blankWidth;
                            }
                            canvas.drawRect(redF, mPaint);
                            contain++;
                            isContain = false;
                        } else {
                            isContain = true;
                        }
                    } else {
                        isContain = true;
                    }
                    // Once a box has been drawn, a true isContain stops highlighting on all later
                    // lines; while no box has been drawn it is cleared again, so earlier lines
                    // keep being tested.
                    if (contain == 0) {
                        isContain = false;
                    }
                }
                // Resets the amber box color before the text itself is drawn.
                mPaint.setColor(getTextColor());
                canvas.drawText(line, measureMarginWidth, y, mPaint);
                mBottomEmpty = mHeight - y - m_fontSize - lineSpace;
            }
        }

        // 绘制电池外面的框
        float batteryEdgeWidth = DisplayUtil.dp2px(mContext, 20) - mBorderWidth;
        int batterryX = (int) (mBatterryPaint.measureText(date) + mBorderWidth);
        float percent = currentPage.getProgress();
        currentProgress = percent;
        if (mPageEvent != null) {
            mPageEvent.changeProgress(percent);
        }

        String progressStr = df.format(percent * 100) + "%";
        int progressLeft = mWidth - (int) mBatterryPaint.measureText("999.9%")
                - 1;
        canvas.drawText(progressStr, progressLeft, mHeight
                - statusMarginBottom, mBatterryPaint);
        canvas.drawText(date, marginWidth, mHeight
                - statusMarginBottom, mBatterryPaint);

        // 电池电量
        level = batteryInfoIntent.getIntExtra(
                BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryInfoIntent.getIntExtra(
                BatteryManager.EXTRA_SCALE, 100);
        mBatteryPercentage = (level * 1.0f) / (scale * 1.0f);
        float pathStartX = batterryX + marginWidth + statusMarginBottom;
        float pathEndX = pathStartX + batteryEdgeWidth;
        float pathTopY = mHeight - DisplayUtil.dp2px(mContext, 10)
                - statusMarginBottom;
        float pathBottomY = mHeight - statusMarginBottom;
        rect1.set(pathStartX, pathTopY, pathEndX, pathBottomY);
        rect2.set(pathStartX + mBorderWidth, pathTopY + mBorderWidth,
                pathEndX - mBorderWidth,
                pathBottomY - mBorderWidth);

        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(rect2, Region.Op.DIFFERENCE);
        canvas.drawRect(rect1, mBatterryPaint);
        canvas.restore();

        rect2.left += mBorderWidth;
        rect2.right -= mBorderWidth;

        rect2.right = rect2.left + rect2.width() * mBatteryPercentage;
        rect2.top += mBorderWidth;
        rect2.bottom -= mBorderWidth;
        canvas.drawRect(rect2, mBatterryPaint); // 画电池里面的能量

        // 绘制电池头部
        int pillarHeight = (int) DisplayUtil.dp2px(mContext, 10) / 2;
        rect2.left = rect1.right;
        rect2.top = rect2.top + pillarHeight / 4;
        rect2.right = rect1.right + mBorderWidth;
        rect2.bottom = rect2.bottom - pillarHeight / 4;
        canvas.drawRect(rect2, mBatterryPaint);

        // 画书名
        canvas.drawText(DisplayUtil.ellipsize(txtBookParser.getBook().getTitle(), 12),
                marginWidth, statusMarginBottom
                        + mBatterryFontSize, mBatterryPaint);

        // 画章节
        if (getDirectoryList().size() > 0) {
            String chapter = txtBookParser.getCurrentChapterTitle();
            chapter = DisplayUtil.ellipsize(chapter, 12);
            int chapterLeft = mWidth - (int) mBatterryPaint.measureText(chapter)
                    - 1;
            canvas.drawText(chapter, chapterLeft - marginWidth, statusMarginBottom
                    + mBatterryFontSize, mBatterryPaint);
        }

        mBookPageWidget.postInvalidate();
    }


    /**
     * 前一页
     */
    public void prePage() {
        // On success the old page is drawn into the current bitmap and the new one into the next
        // bitmap for the widget to animate between, with the parser's current page set between the
        // two draws.
        if (txtBookParser == null) {
            return;
        }
        if (txtBookParser.isFirstPage()) {
            Log.e(TAG, "当前是第一页");
            if (!m_isfirstPage) {
                Toast.makeText(mContext, "当前是第一页", Toast.LENGTH_SHORT).show();
            }
            m_isfirstPage = true;
            if (adEvent != null) {
                adEvent.hideAd();
            }
        } else {
            m_isfirstPage = false;
            // This local shadows the field; the field is replaced only after the old page has been
            // drawn.
            TxtPage currentPage = txtBookParser.getPrePage(mPaint);
            if (currentPage == null) {
                ToastUtils.show("还未缓存，请检查网络");
                m_isNoCachePage = true;
                // No page means the previous chapter is not cached: caching starts and currentPage
                // stays unchanged, so a later turn can succeed.
                txtBookParser.cacheBookChapter(txtBookParser.getCurrentChapterIndex() - 1);
            } else {
                m_isNoCachePage = false;
                // Kept so cancelPage can return here if the turn is abandoned.
                this.cancelPage = this.currentPage;
                onDraw(mBookPageWidget.getCurPage(), this.currentPage.getLines(), true);
                this.currentPage = currentPage;
                txtBookParser.setCurrentPage(this.currentPage);
                onDraw(mBookPageWidget.getNextPage(), this.currentPage.getLines(), true);
                refreshBookMarks();
                if (adEvent != null) {
                    // Ads show only when more than 50dp of blank space remains under the text, and
                    // showAd gets the whole blank height.
                    int hight = DensityUtil.dip2px(mContext, 50);
                    if (mBottomEmpty - hight > 0) {
                        adEvent.showAd(0, mBottomEmpty);
                    } else {
                        adEvent.hideAd();
                    }
                } else if (adEvent != null) {
                    adEvent.hideAd();
                }
            }
        }
    }

    /**
     * 下一页
     */
    @SuppressLint("WrongCall")
    public void nextPage() {
        // Mirrors prePage with direction 1, also keeping the page left behind in prePage; on the
        // last page the ad state is left unchanged.
        if (txtBookParser == null)
            return;

        if (txtBookParser.isLastPage()) {
            Log.e(TAG, "已经是最后一页了");
            if (!m_islastPage) {
                Toast.makeText(mContext, "已经是最后一页了", Toast.LENGTH_SHORT).show();
            }
            m_islastPage = true;
        } else {
            m_islastPage = false;
            TxtPage currentPage = txtBookParser.getNextPage(mPaint);// 获取到下一页

            if (currentPage == null) {
                ToastUtils.show("还未缓存，请检查网络");
                m_isNoCachePage = true;
                // Starts caching the following chapter so a later forward turn can find a page.
                txtBookParser.cacheBookChapter(txtBookParser.getCurrentChapterIndex() + 1);
            } else {
                m_isNoCachePage = false;

                this.cancelPage = this.currentPage;
                onDraw(mBookPageWidget.getCurPage(), this.currentPage.getLines(), true);
                this.prePage = this.currentPage;
                this.currentPage = currentPage;
                txtBookParser.setCurrentPage(this.currentPage);
                onDraw(mBookPageWidget.getNextPage(), this.currentPage.getLines(), true);
                Log.e("nextPage", "nextPagenext");
                refreshBookMarks();
                if (adEvent != null) {
                    int hight = DensityUtil.dip2px(mContext, 50);
                    if (mBottomEmpty - hight > 0) {
                        adEvent.showAd(1, mBottomEmpty);
                    } else {
                        adEvent.hideAd();
                    }
                } else if (adEvent != null) {
                    adEvent.hideAd();
                }
            }
        }
    }

    /**
     * Sets the icon from the same book, chapter and start-offset key that markBook uses;
     * addBookMarkBtn must be set.
     */
    final void refreshBookMarks() {
        String bookId = String.valueOf(txtBookParser.getBook().getId());
        int chap = txtBookParser.getCurrentChapterIndex();
        int charPos = (int) currentPage.getBegin();
        if (BookDataMan.getBookDataMan().containBookMarks(bookId, chap, charPos)) { // 包含书签
            addBookMarkBtn
                    .setImageResource(R.drawable.txtbook_shuqianed);
        } else {
            addBookMarkBtn
                    .setImageResource(R.drawable.txtbook_shuqian);
        }
    }

    /**
     * 取消页面
     */
    public void cancelPage() {
        // Returns to the page before the last successful turn; the bitmaps are not redrawn here.
        currentPage = cancelPage;
        this.txtBookParser.setCurrentPage(currentPage);
    }

    /**
     * 下一章节
     */
    public void nextChapter() {
        // Opens the next chapter at offset 0, or only shows a toast when already at the last
        // chapter.
        int currentChapIdx = txtBookParser.getCurrentChapterIndex();
        if (currentChapIdx + 1 < txtBookParser.getChapterSize()) {
            currentChapIdx++;
            openBook(currentChapIdx, 0);
        } else {
            ToastUtils.show("已经是最后一章");
        }
    }

    /**
     * 前一章节
     */
    public void prevChapter() {

        // Opens the previous chapter at offset 0, or only shows a toast at the first chapter.
        int currentChapIdx = txtBookParser.getCurrentChapterIndex();
        if (currentChapIdx - 1 >= 0) {
            currentChapIdx--;
            openBook(currentChapIdx, 0);
        } else {
            ToastUtils.show("已经是第一章");
        }

    }

    /**
     * Returns 0 when no book is set, the same as for the first chapter.
     */
    public int getCurrentChapterIndex() {
        if (txtBookParser != null) {
            return txtBookParser.getCurrentChapterIndex();
        }

        return 0;
    }

    /**
     * 读取某个章节的内容
     *
     * @param chapIdx 根据章节索引读取书籍
     * @param begin   章节内容从某个位置开始
     */
    public void openBook(final int chapIdx, final int begin) {
        // Both bitmaps first show the opening message, so mBookPageWidget must already be set. A
        // book without a chapter list borrows it from the cached copy.
        currentCharter = chapIdx;
        initBg(SystemDataMan.getSystemDataMan().getDayNight() == 1);
        mStatus = Status.OPENING;

        drawStatus(mBookPageWidget.getCurPage());
        drawStatus(mBookPageWidget.getNextPage());

        if (txtBookParser.getBook().getChapters() == null ||
                txtBookParser.getBook().getChapters().size() < 1) {
            Book book = BookDataMan.getBookDataMan().getCacheBook("" + txtBookParser.getBook().getId());
            if (book != null) {
                txtBookParser.getBook().setChapters(book.getChapters());
            }
        }

        // An unknown index falls back to the first chapter; with no chapters at all it ends with a
        // toast and the opening message still shown.
        BookChapter bookChapter = txtBookParser.getBookChapter(chapIdx);
        if (bookChapter == null) {
            bookChapter = txtBookParser.firstBookChapter();
        }

        if (bookChapter == null) {
            ToastUtils.show("本书没有章节");
            return;
        }

        currentBookChapter = bookChapter;
        BookCacheDataMan.getBookDataMan().getBookChapter(txtBookParser.getBook(), currentBookChapter,
                new BookCacheDataMan.BookCacheListener() {

                    @Override
                    public void onResult(BookChapter bookChapter) {
                        mStatus = Status.FINISH;
                        try {
                            // A begin that yields no page is retried once from offset 0; if that
                            // also fails the method returns with status FINISH and the opening
                            // message still drawn.
                            currentPage = txtBookParser.getPageForBegin(mPaint, chapIdx, begin);
                            if (currentPage == null && begin != 0) {
                                currentPage = txtBookParser.getPageForBegin(mPaint, chapIdx, 0);
                            }

                            if (currentPage == null) {
                                return;
                            }

                            synchronized (currentPage) {
                                txtBookParser.setCurrentPage(currentPage);
                                if (mBookPageWidget != null) {
                                    currentPage(true);
                                }

                                refreshBookMarks();//刷新书签
                                // Pre-fetches both neighbours so a turn across a chapter edge can
                                // find a page; at the ends of the book these indexes are -1 or one
                                // past the last chapter.
                                txtBookParser.cacheBookChapter(chapIdx + 1); //缓存下一章节的内容
                                txtBookParser.cacheBookChapter(chapIdx - 1); //缓存上一章节的内容
                            }

                        } catch (Exception e) {
                            // Any exception while paginating or drawing becomes a failure message
                            // on both bitmaps, and exceptions while showing it are swallowed.
                            try {
                                mStatus = Status.FAIL;
                                drawStatus(mBookPageWidget.getCurPage());
                                drawStatus(mBookPageWidget.getNextPage());
                                Toast.makeText(mContext, "打开书本失败！",
                                        Toast.LENGTH_SHORT).show();
                            } catch (Exception e2) {
                            }
                        }
                    }

                    @Override
                    public void onError(String err) {
                        try {
                            mStatus = Status.FAIL;
                            drawStatus(mBookPageWidget.getCurPage());
                            drawStatus(mBookPageWidget.getNextPage());
                            Toast.makeText(mContext, "打开书本失败！",
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception e2) {
                        }
                    }
                });
    }

    /**
     * Repaints the current page into both bitmaps, so the widget shows it whether or not a turn is
     * in progress.
     */
    public void currentPage(Boolean flag) {
        onDraw(mBookPageWidget.getCurPage(), currentPage.getLines(), flag);
        onDraw(mBookPageWidget.getNextPage(), currentPage.getLines(), flag);
    }

    public int currentPage(String currentText) {
        onDraw(mBookPageWidget.getNextPage(), currentPage.getLines(), currentText);
        // 朗读的句子从本页第几行开始，没有时为 -1
        List<String> lines = currentPage.getLines();
        for (int i = 0; i < lines.size(); i++) {
            String[] sores = lines.get(i).split("。|！");
            // Precedence groups this as first fragment matches or second fragment matches; split
            // never returns an empty array for a non-empty line.
            if (sores.length > 0 && currentText.indexOf(sores[0]) != -1
                    || sores.length > 1 && currentText.indexOf(sores[1]) != -1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 当前页是本章的第几页，从 0 开始
     */
    public int getCurrentPageIndex() {
        // Requires an open page; currentPage is null before openBook succeeds and after clear.
        return currentPage.getIndex();
    }

    /**
     * 当前页下方的空白是否几乎占满可见区域（与大广告位的判断相同）
     */
    public boolean isBigSpace() {
        // True when the blank space reaches the visible height less 30dp. Example: 1840 visible
        // and 30dp of 90 pixels gives true from 1750 pixels of blank.
        return mBottomEmpty - (mVisibleHeight - DensityUtil.dip2px(mContext, 30)) >= 0;
    }

    /**
     * 电池电量变化。
     *
     * @param level
     */
    public void updateBattery(int level) {
        // Skips the redraw before a page is open, without a widget, or while a turn is animating,
        // so a bitmap in use by the animation is not repainted.
        if (currentPage == null) {
            return;
        }
        if (mBookPageWidget == null) {
            return;
        }
        if (mBookPageWidget.isTurning()) {
            return; // 正在动画。
        }
        // The given level only decides whether to redraw. onDraw reads the level from
        // batteryInfoIntent, fetched again here, and overwrites this field.
        if (this.level != level) {
            this.level = level;
            batteryInfoIntent = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            currentPage(false);
        }
    }

    /**
     * Same guards as updateBattery, but only records the level without fetching the intent or
     * redrawing.
     */
    public void setBatteryLevel(int level) {
        if (currentPage == null) {
            return;
        }
        if (mBookPageWidget == null) {
            return;
        }
        if (mBookPageWidget.isTurning()) {
            return; // 正在动画。
        }
        if (this.level != level) {
            this.level = level;
        }
    }

    /**
     * Clock text, formatted as hours and minutes, drawn at the lower left of the status bar.
     */
    private String date;

    /**
     * Formats the time and redraws the current page, under the same guards as updateBattery.
     */
    public void updateTime() {
        if (currentPage == null) {
            return;
        }
        if (mBookPageWidget == null) {
            return;
        }
        if (mBookPageWidget.isTurning()) {
            return; // 正在动画。
        }
        String d = sdf.format(new Date());
        if (date != d) {
            date = d;
            currentPage(false);
        }
    }

    /**
     * Stores the new clock text without redrawing; the next onDraw shows it.
     */
    public void setDate() {
        if (currentPage == null) {
            return;
        }
        if (mBookPageWidget == null) {
            return;
        }
        if (mBookPageWidget.isTurning()) {
            return; // 正在动画。
        }
        String d = sdf.format(new Date());
        if (date != d) {
            date = d;

        }
    }


    public void changeProgress(float p) {
        // Maps a chapter fraction to a character offset. Example: length 5000 at 0.5 gives 2500;
        // 1.0 gives 5000, one past the last offset, so it is pulled back to 4999.
        long pos = (long) (currentPage.getChapterLen() * p);
        if (pos == currentPage.getChapterLen()) --pos;
        currentPage = txtBookParser.getPageForBegin(mPaint, pos);
        txtBookParser.setCurrentPage(currentPage);
        currentPage(true);
    }


    public void changeChapter(int chapterIndex, long begin) {
        // Jumps to the page holding begin in the given chapter; the long offset is narrowed to int
        // for the parser.
        currentPage = txtBookParser.getPageForBegin(mPaint, chapterIndex, (int) begin);
        txtBookParser.setCurrentPage(currentPage);
        currentPage(true);

    }

    public void changeFontSize(int fontSize) {
        // Line count and left inset both depend on font size, so they are recomputed and pushed to
        // the parser before its cached pages are rebuilt; the reader then lands on the page
        // holding the old page's start offset.
        m_fontSize = fontSize;
        mPaint.setTextSize(m_fontSize);
        calculateLineCount();
        measureMarginWidth();
        txtBookParser.setLineCount(mLineCount);
        txtBookParser.setVisibleWidth(mVisibleWidth);
        txtBookParser.rebuildCacheTxtPages(mPaint);
        currentPage = txtBookParser.getPageForBegin(mPaint, currentPage.getBegin());

        txtBookParser.setCurrentPage(currentPage);
        currentPage(true);
    }

    public void changeBookBg(int bgType) {
        // Redraws at once so the new background and text color show on both bitmaps.
        setBookBg(bgType);
        currentPage(false);
    }

    public void setBookBg(int bgType) {
        // Builds a full-screen background for types 0 to 4 and picks the matching text color. Type
        // 0 recycles the new blank bitmap and the previous background, then decodes a paper image
        // scaled to the screen; types 1 to 4 fill with a solid color. The widget background is
        // updated for each of these types, type 3 doing it directly.
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565); // 背景图设置大小是全屏
        Canvas canvas = new Canvas(bitmap);
        int fontColor = 0x000000;
        switch (bgType) {
            case 0:
                bitmap.recycle();
                if (getBgBitmap() != null) {
                    getBgBitmap().recycle();
                }
                bitmap = BitmapUtil.decodeScaled(mContext.getResources(), R.drawable.txt_paper,
                        mWidth, mHeight);
                fontColor = mContext.getResources().getColor(R.color.read_font_default);
                setBookPageBg(mContext.getResources().getColor(R.color.read_bg_default));
                break;
            case 1:
                canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_1));
                fontColor = mContext.getResources().getColor(R.color.read_font_1);
                setBookPageBg(mContext.getResources().getColor(R.color.read_bg_1));
                break;
            case 2:
                canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_2));
                fontColor = mContext.getResources().getColor(R.color.read_font_2);
                setBookPageBg(mContext.getResources().getColor(R.color.read_bg_2));
                break;
            case 3:
                canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_3));
                fontColor = mContext.getResources().getColor(R.color.read_font_3);
                if (mBookPageWidget != null) {
                    mBookPageWidget.setBgColor(mContext.getResources().getColor(R.color.read_bg_3));
                }

                break;
            case 4:
                canvas.drawColor(mContext.getResources().getColor(R.color.read_bg_4));
                fontColor = mContext.getResources().getColor(R.color.read_font_4);
                setBookPageBg(mContext.getResources().getColor(R.color.read_bg_4));
                break;
        }
        setBgBitmap(bitmap);
        setM_textColor(fontColor);
    }

    /**
     * Does nothing until a widget is set; initBg in the constructor runs before any widget exists.
     */
    public void setBookPageBg(int color) {
        if (mBookPageWidget != null) {
            mBookPageWidget.setBgColor(color);
        }
    }


    public void setBookMarkBtn(ImageView addBookMarkBtn) {
        this.addBookMarkBtn = addBookMarkBtn;
    }


    public TxtPage getCurrentPage() {
        return currentPage;
    }


    public void setDayOrNight(Boolean boo) {
        initBg(boo);
        currentPage(false);

    }

    /**
     * Drops the parser's cache and per-book state; background, font size, status, ad listener and
     * bookmark button stay. setPageWidget and createPageController must be called again before
     * drawing.
     */
    public void clear() {
        if (txtBookParser != null) {
            txtBookParser.clearAllCache();
        }

        currentCharter = 0;
        txtBookParser = null;
        mBookPageWidget = null;
        mPageEvent = null;
        cancelPage = null;
        prePage = null;
        currentPage = null;
    }

    /**
     * Reads through the parser without a null check, so it only works between createPageController
     * and clear.
     */
    public List<BookChapter> getDirectoryList() {
        return txtBookParser.getBook().getChapters();
    }

    public boolean isfirstPage() {
        return m_isfirstPage;
    }

    public boolean islastPage() {
        return m_islastPage;
    }

    public boolean isNoCachePage() {
        return m_isNoCachePage;
    }

    /**
     * onDraw and drawStatus paint this at the origin of every page without scaling.
     */
    public void setBgBitmap(Bitmap bitmap) {
        this.m_book_bg = bitmap;
    }

    public Bitmap getBgBitmap() {
        return m_book_bg;
    }

    /**
     * Only stores the color; paints pick it up on the next onDraw or drawStatus.
     */
    public void setM_textColor(int color) {
        this.m_textColor = color;
    }

    public int getTextColor() {
        return m_textColor;
    }

    public float getFontSize() {
        return m_fontSize;
    }

    /**
     * Must be set before openBook or any draw, since both paint into its bitmaps.
     */
    public void setPageWidget(PageWidget mPageWidget) {
        this.mBookPageWidget = mPageWidget;
    }

    public PageWidget getPageWidget() {
        return mBookPageWidget;
    }

    /**
     * Receives the progress of every page drawn, including redraws for clock and battery.
     */
    public void setPageEvent(PageEvent event) {
        this.mPageEvent = event;
    }


    public BookChapter getCurrentBookChapter() {
        return currentBookChapter;
    }

    /**
     * Unlike the other listeners, clear leaves this in place.
     */
    public void setAdEvent(AdEvent adEvent) {
        this.adEvent = adEvent;
    }

    public float getBottomEmpty() {
        return mBottomEmpty;
    }

    public float getVisibleHeight() {
        return mVisibleHeight;
    }

    /**
     * The current page's progress in its chapter, from the last onDraw.
     */
    public float getPercnet() {
        return currentProgress;
    }


}
