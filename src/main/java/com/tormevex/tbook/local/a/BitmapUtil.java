/*
 * Decodes a drawable resource in two passes, bounds only and then at a power-of-two sample size,
 * and scales the result to exactly width by height.
 */
package com.tormevex.tbook.local.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helper: a drawable decoded no larger than needed and scaled to the given size.
 */
public class BitmapUtil {

    public static Bitmap decodeScaled(Resources res, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sample = 1;
        // Doubles the sample while the halved image still covers the target: 2000x1000 to 480x270
        // stops at 2, decoding 1000x500.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeResource(res, resId, options);
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }
}
