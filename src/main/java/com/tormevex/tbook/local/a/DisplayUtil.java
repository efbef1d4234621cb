package com.tormevex.tbook.local.a;

import android.content.Context;
import android.util.TypedValue;

/**
 * Sizes and short texts: dp and sp in pixels, a text cut to a length.
 */
public class DisplayUtil {

    /** The text cut to at most max characters, "…" marking the cut. */
    public static String ellipsize(String text, int max) {
        return text.length() <= max ? text : text.substring(0, max - 1) + "…";
    }

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float sp2px(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
