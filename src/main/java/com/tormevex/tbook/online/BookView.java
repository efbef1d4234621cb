/*
 * An ImageView for a book cover that can play a book-opening animation. openBook adds a
 * full-screen panel window holding a background image and a copy of the cover, both placed at this
 * view's window position, and runs ContentAnimation and CoverAnimation on them. closeBook reuses
 * the same two animation objects and replays them. The background image is a plain bitmap filled
 * with the reading colour chosen in Config, or black when the day/night value is not 0. The
 * animations are built on the first openBook, so openBook must run before closeBook,
 * changeLocation or setContentBg.
 */
package com.tormevex.tbook.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.tormevex.tbook.R;
import com.tormevex.tbook.local.animation.ContentAnimation;
import com.tormevex.tbook.local.animation.CoverAnimation;
import com.tormevex.tbook.local.data.Config;
import com.tormevex.tbook.online.data.SystemDataMan;

public class BookView extends ImageView {

    private int[] location = new int[2];
    private AccelerateInterpolator interpolator;
    public static final int ANIMATION_DURATION = 1000;
    public ImageView cover;
    public ImageView content;
    private ContentAnimation contentAnimation;
    private CoverAnimation coverAnimation;
    public WindowManager mWindowManager;
    public boolean mIsOpen;
    public FrameLayout wmRootView;
    private float scaleTimes;
    /**
     * Static, and setFirstLocation assigns it only while it is null. The first array set therefore
     * applies to every BookView, and later calls are ignored.
     */
    private static int[] firstLocation;
    private Config config;
    private PopupWindow pop;
    /**
     * Makes initAnimation run only on the first openBook. Later opens reuse the animations with
     * the size, position and listener captured then.
     */
    private boolean isFirstload = true;
    private boolean isFirstItem = false;
    private int animationCount = 0;

    public BookView(Context context) {
        this(context, null);
    }

    public BookView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        initView();

    }

    void initView() {
        wmRootView = new FrameLayout(getContext());
        config = Config.createConfig(getContext());
    }

    public void setFirstLocation(int[] location) {
        if (firstLocation == null)
            firstLocation = location;
    }

    /**
     * Fills location, which openBook also uses for margins. The scale factor is the larger of the
     * two target-to-view ratios, so the scaled image covers the whole w-by-h area. For example, a
     * 135x180 view opening to 1080x1920 gives ratios 8.0 and 10.67, and 10.67 is used.
     */
    void initAnimation(int w, int h) {
        interpolator = new AccelerateInterpolator();

        getLocationInWindow(location);

        float w1 = (float) w / getWidth();
        float h2 = (float) h / getHeight();
        scaleTimes = w1 > h2 ? w1 : h2;
        contentAnimation = new ContentAnimation(location[0], location[1], scaleTimes, false,firstLocation);
        contentAnimation.setInterpolator(interpolator);
        contentAnimation.setDuration(ANIMATION_DURATION);
        contentAnimation.setFillAfter(true);

        coverAnimation = new CoverAnimation(0, -180f, location[0], location[1], scaleTimes, false,firstLocation);
        coverAnimation.setInterpolator(interpolator);
        coverAnimation.setDuration(ANIMATION_DURATION);
        coverAnimation.setFillAfter(true);
    }

    public void openBook(int w, int h, Animation.AnimationListener listener) {
        if (isFirstload) {
            isFirstload = false;
            initAnimation(w, h);
            contentAnimation.setAnimationListener(listener);
            coverAnimation.setAnimationListener(listener);
        }
        // A new panel window is added on every call, before the image views are attached to it.
        mWindowManager.addView(wmRootView, getDefaultWindowParams());

        cover = new ImageView(getContext());
        cover.setScaleType(getScaleType());
        cover.setImageDrawable(getDrawable());

        // 135x180 is the bitmap size used when the drawable's minimum size cannot be read, for
        // example when getDrawable() returns null and the call throws.
        int width = 135;
        int height = 180;
        try {
            width = getDrawable().getMinimumWidth();
            height = getDrawable().getMinimumHeight();
        } catch (Exception e) {
        }

        content = new ImageView(getContext());
        content.setScaleType(getScaleType());
        content.setImageBitmap(getContentBg(config.getBookBgType(), width, height));

        // Both images share one LayoutParams copied from this view's size and offset by its window
        // location, so they overlay exactly where the cover sits.
        final FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(getLayoutParams());
        par.leftMargin = location[0];
        par.topMargin = location[1];


        wmRootView.addView(content, par);
        wmRootView.addView(cover, par);
        // Opening toggles an animation that is still running, while closeBook toggles one that is
        // not. The same two objects serve both directions.
        if (contentAnimation.isRunning())
            contentAnimation.toggle();
        if (coverAnimation.isRunning())
            coverAnimation.toggle();

        // clearAnimation drops any animation still attached, so startAnimation runs from the
        // beginning.
        content.clearAnimation();
        content.startAnimation(contentAnimation);
        cover.clearAnimation();
        cover.startAnimation(coverAnimation);
    }

    /**
     * Re-attaches the existing background and cover images at the shared firstLocation instead of
     * this view's own position. This relies on openBook having created them and on firstLocation
     * having been set.
     */
    public void changeLocation(){
        wmRootView.removeAllViews();
        final FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(getLayoutParams());
        par.leftMargin = firstLocation[0];
        par.topMargin = firstLocation[1];

        wmRootView.addView(content, par);
        wmRootView.addView(cover, par);
    }

    public void closeBook() {
        if (!contentAnimation.isRunning())
            contentAnimation.toggle();
        if (!coverAnimation.isRunning())
            coverAnimation.toggle();

        content.clearAnimation();
        content.startAnimation(contentAnimation);
        cover.clearAnimation();
        cover.startAnimation(coverAnimation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Full-width, full-height panel with the fullscreen flag, in a pixel format that has an alpha
     * channel.
     */
    private WindowManager.LayoutParams getDefaultWindowParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                0, 0,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.RGBA_8888);
        return params;
    }

    /**
     * RGB_565 has no alpha, which is enough for a solid fill. In day mode, a background type
     * outside 0 to 4 matches no case and leaves the bitmap unfilled.
     */
    private Bitmap getContentBg(int bgBookType, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
            switch (bgBookType) {
                case 0:
                    canvas.drawColor(getResources().getColor(R.color.read_bg_default));
                    break;
                case 1:
                    canvas.drawColor(getResources().getColor(R.color.read_bg_1));
                    break;
                case 2:
                    canvas.drawColor(getResources().getColor(R.color.read_bg_2));
                    break;
                case 3:
                    canvas.drawColor(getResources().getColor(R.color.read_bg_3));
                    break;
                case 4:
                    canvas.drawColor(getResources().getColor(R.color.read_bg_4));
                    break;
            }
        } else
            canvas.drawColor(Color.BLACK);
        return bitmap;
    }

    public void setContentBg(int bgBookType, int width, int height) {
        content.setImageBitmap(getContentBg(bgBookType, width, height));
    }

    public void setIsFirstItem(boolean isFirstItem) {
        this.isFirstItem = isFirstItem;
    }

}
