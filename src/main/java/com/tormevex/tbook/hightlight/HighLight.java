/*
 * Builds a first-use guide over the activity's window: a RelativeLayout mask is added to the decor
 * view, each addHighLight records a padded target rectangle as a circular hole and anchors a tip
 * layout to the bottom-right corner, and onDraw paints the mask colour everywhere but those holes.
 * addHighLight only prepares the mask, so show() or showLayout() must follow; padding must be set
 * before addHighLight, and posCallback before showLayout.
 */
package com.tormevex.tbook.hightlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 新手引导: a mask over the whole screen, either holding a full-screen guide layout (showLayout) or with a
 * circle cut out round a target view and a tip layout placed beside it (addHighLight), shown by
 * show() or showLayout(). A tap on the mask removes it when it intercepts, and tells the click
 * callback.
 */
public class HighLight {

    /** 提示布局的边距 */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    /** 点击回调 */
    public interface OnClickCallback {
        void onClick();
    }

    /** 提示布局的位置：目标的右、下边距和目标的区域 */
    public interface OnTipPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    /** 全屏引导布局的位置 */
    public interface OnPosCallback {
        void getPos(float mTopLeftX, float mTopLeftY, float mBottomRightX, float mBottomRightY,
                    RelativeLayout.LayoutParams lyp);
    }

    /** 目标周围的边框 */
    public enum MyType {
        FULL_LINE
    }

    /** 目标的挖空形状 */
    public enum MyShape {
        CIRCULAR
    }

    private final Activity activity;
    private final ViewGroup root;
    private final Mask mask;
    private boolean intercept;
    private int maskColor = 0xcc000000;
    private float padding;
    private MyType borderType;
    private OnClickCallback clickCallback;
    private OnPosCallback posCallback;

    public HighLight(Context context) {
        // The context must be an Activity or this cast throws; using the decor view as root makes
        // the mask cover the whole window, not just the content view.
        activity = (Activity) context;
        root = (ViewGroup) activity.getWindow().getDecorView();
        mask = new Mask(context);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With intercept left at its default false a tap only reaches the callback and the
                // mask stays; with true the mask is removed first, then the callback runs.
                if (intercept) {
                    remove();
                }
                if (clickCallback != null) {
                    clickCallback.onClick();
                }
            }
        });
    }

    /** 是否拦截点击（点击即移除） */
    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    /** 目标与挖空边缘的距离 */
    public HighLight padding(float padding) {
        this.padding = padding;
        return this;
    }

    public HighLight borderType(MyType type) {
        borderType = type;
        return this;
    }

    public HighLight setClickCallback(OnClickCallback callback) {
        clickCallback = callback;
        return this;
    }

    public HighLight setOnPosCallback(OnPosCallback callback) {
        posCallback = callback;
        return this;
    }

    public HighLight maskColor(int color) {
        maskColor = color;
        return this;
    }

    /** 高亮 viewId 所指的视图，并在旁边放上 layoutId 的提示 */
    public HighLight addHighLight(int viewId, int layoutId, OnTipPosCallback callback, MyShape shape) {
        // The target's place and size are read now, so it must already be laid out: before layout
        // its width and height are 0 and the hole has only the padding's size.
        View target = activity.findViewById(viewId);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        RectF rect = new RectF(at[0], at[1], at[0] + target.getWidth(), at[1] + target.getHeight());
        // A negative inset grows the rectangle by padding on every side: a 200x100 view at
        // (100,200) with padding 10 gives (90,190)-(310,310).
        rect.inset(-padding, -padding);
        mask.holes.add(rect);
        MarginInfo margin = new MarginInfo();
        // The callback receives the gaps from the hole to the root's right and bottom edges, 770
        // and 1610 for the rectangle above in a 1080x1920 root; what it writes into margin places
        // the tip.
        callback.getPos(root.getWidth() - rect.right, root.getHeight() - rect.bottom, rect, margin);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored bottom-right, so rightMargin and bottomMargin measure from those edges; all
        // margins are truncated to whole pixels.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins((int) margin.leftMargin, (int) margin.topMargin, (int) margin.rightMargin, (int) margin.bottomMargin);
        mask.addView(LayoutInflater.from(activity).inflate(layoutId, mask, false), lp);
        return this;
    }

    /** 显示全屏引导布局 */
    public HighLight showLayout(int layoutId) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (posCallback != null) {
            posCallback.getPos(0, 0, root.getWidth(), root.getHeight(), lp);
        }
        mask.addView(LayoutInflater.from(activity).inflate(layoutId, mask, false), lp);
        return show();
    }

    /** 显示 */
    public HighLight show() {
        // Adding a view that already has a parent throws, so a second show() while visible does
        // nothing; after remove() the mask can be shown again with its holes and tips kept.
        if (mask.getParent() == null) {
            root.addView(mask, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    /** 移除 */
    public void remove() {
        root.removeView(mask);
    }

    private class Mask extends RelativeLayout {
        final java.util.List<RectF> holes = new java.util.ArrayList<RectF>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Mask(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            // Even-odd filling leaves unpainted any point covered an even number of times: inside
            // one circle (rectangle plus circle) shows through, but where two circles overlap the
            // count is three and it is masked again.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (RectF hole : holes) {
                // The radius is half the longer side, so a non-square target's corners stay
                // masked: a 220x120 rectangle gives radius 110, while its corners lie about 125
                // from the centre.
                path.addCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2, Path.Direction.CW);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(maskColor);
            canvas.drawPath(path, paint);
            if (borderType == MyType.FULL_LINE) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xffffffff);
                for (RectF hole : holes) {
                    canvas.drawCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2, paint);
                }
            }
        }
    }
}
