package com.tormevex.tbook.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Scroller;

import com.tormevex.tbook.local.a.DisplayUtil;
import com.tormevex.tbook.online.StatusListener;

/**
 * The reader's page: two screen-sized bitmaps the controller draws into, the current page and the
 * next one. At rest the next page's bitmap shows (after a cancelled turn the current one is copied
 * into it). A drag sideways, a tap on the left or right third or the volume keys turn the page
 * (the listener decides whether there is one) with the page mode's animation: 0 the old page
 * slides off over the new one, 1 both slide, 2 no animation. A drag that ends short of a tenth of
 * the width cancels the turn; a tap in the middle third goes to the listener's center() and to the
 * view's click listener; a touch at the top edge asks for the system bars.
 */
public class PageWidget extends View {
    public static final int MODE_COVER = 0;
    public static final int MODE_SLIDE = 1;
    public static final int MODE_NONE = 2;

    /** 翻页监听 */
    public interface TouchListener {
        void center();

        Boolean prePage();

        Boolean nextPage();

        void cancel();
    }

    private final int mWidth;
    private final int mHeight;
    private final Bitmap mCurPageBitmap;
    private final Bitmap mNextPageBitmap;
    private final Scroller mScroller;
    private final int touchSlop;
    private final float statusHeight;
    private int mBgColor = 0xffffffff;
    private int pageMode;
    private TouchListener mTouchListener;
    private StatusListener mStatusListener;

    private float downX;
    private float offset;
    private boolean isMove;
    private boolean isNext;
    private boolean isRunning;
    private boolean isCancel;

    public PageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        mCurPageBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mNextPageBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mScroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        statusHeight = DisplayUtil.dp2px(context, 24);
    }

    public Bitmap getCurPage() {
        return mCurPageBitmap;
    }

    public Bitmap getNextPage() {
        return mNextPageBitmap;
    }

    public void setBgColor(int color) {
        mBgColor = color;
    }

    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }

    public void setTouchListener(TouchListener listener) {
        mTouchListener = listener;
    }

    public void setStatusListener(StatusListener listener) {
        mStatusListener = listener;
    }

    /** 是否正在翻页 */
    public boolean isTurning() {
        return isRunning;
    }

    /** 下一页（音量减键） */
    public void nextPage() {
        turn(true);
    }

    /** 上一页（音量加键） */
    public void prePage() {
        turn(false);
    }

    private void turn(boolean next) {
        endTurn();
        if (startTurn(next)) {
            finishTurn(true);
        }
    }

    private boolean startTurn(boolean next) {
        isNext = next;
        offset = 0;
        Boolean turned = mTouchListener == null ? null : next ? mTouchListener.nextPage() : mTouchListener.prePage();
        isRunning = turned != null && turned;
        return isRunning;
    }

    private void finishTurn(boolean complete) {
        isCancel = !complete;
        int target = complete ? (isNext ? -mWidth : mWidth) : 0;
        if (pageMode == MODE_NONE) {
            endTurn();
        } else {
            mScroller.startScroll((int) offset, 0, target - (int) offset, 0, 400);
        }
        invalidate();
    }

    /** Ends a turn at once, where it was going. */
    private void endTurn() {
        if (!isRunning) {
            return;
        }
        mScroller.abortAnimation();
        isRunning = false;
        if (isCancel) {
            new Canvas(mNextPageBitmap).drawBitmap(mCurPageBitmap, 0, 0, null);
            mTouchListener.cancel();
        }
        isCancel = false;
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            offset = mScroller.getCurrX();
            if (mScroller.isFinished()) {
                endTurn();
            }
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                endTurn();
                downX = x;
                isMove = false;
                if (event.getY() < statusHeight && mStatusListener != null) {
                    mStatusListener.showSystemUi(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMove && Math.abs(x - downX) > touchSlop) {
                    isMove = true;
                    startTurn(x < downX);
                }
                if (isRunning) {
                    offset = isNext ? Math.min(0, x - downX) : Math.max(0, x - downX);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isMove) {
                    if (isRunning) {
                        finishTurn(Math.abs(offset) >= mWidth / 10f);
                    }
                } else if (x < mWidth / 3f) {
                    turn(false);
                } else if (x > mWidth * 2 / 3f) {
                    turn(true);
                } else {
                    if (mTouchListener != null) {
                        mTouchListener.center();
                    }
                    performClick();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mBgColor);
        if (!isRunning) {
            canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
        } else if (isNext) {
            canvas.drawBitmap(mNextPageBitmap, pageMode == MODE_SLIDE ? offset + mWidth : 0, 0, null);
            canvas.drawBitmap(mCurPageBitmap, offset, 0, null);
        } else {
            canvas.drawBitmap(mCurPageBitmap, pageMode == MODE_SLIDE ? offset : 0, 0, null);
            canvas.drawBitmap(mNextPageBitmap, offset - mWidth, 0, null);
        }
    }
}
