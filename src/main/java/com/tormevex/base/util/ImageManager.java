/*
 * Both methods hand the url and the view to the shared ImageLoader, which ETApplication
 * initializes at startup. OPTIONS turns on memory and disk caching.
 */
package com.tormevex.base.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Loads images into views through universal-image-loader, cached in memory and on disk.
 */
public class ImageManager {

    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static void bindImage(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view, OPTIONS);
    }

    public static void bindCircleImage(ImageView view, String url, int size) {
        // cloneFrom keeps the caching settings. A corner radius of half the size turns a square
        // view of that size into a circle: size 80 gives radius 40.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(OPTIONS)
                .displayer(new RoundedBitmapDisplayer(size / 2)).build();
        ImageLoader.getInstance().displayImage(url, view, options);
    }
}
