/*
 * Holds ad slot keys as public static, non-final strings that any code can replace at run time;
 * the book query activities pass CATEGORY_SLOT_KEY when loading native ads.
 */
package com.tormevex.tbook.online;

public class SlotConfig {
    public static String SPLASH_SLOT_KEY = "test123"; //开屏广告位KEY
    public static String SEARCH_SLOT_KEY = "YOUR_NATIVE_AD_SLOT_KEY";//原生广告位KEY
    public static String SHELF_SLOT_KEY = "YOUR_NATIVE_AD_SLOT_KEY"; //原生广告位KEY
    public static String CATEGORY_SLOT_KEY = "YOUR_NATIVE_AD_SLOT_KEY"; //原生广告位KEY
    public static String BANNER_SLOT_KEY = "banner123";
    public static String BANNER_BIG_SLOT_KEY = "bigbanner";
}
