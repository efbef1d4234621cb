package com.tormevex.tbook.online;

/**
 * Settings of the reader: the speech engine's keys, the listening broadcasts and the switches for
 * the first-use guide, the add-to-shelf prompt and the ad layout.
 */
public class BookConfig {
    public static final String APP_ID = "";
    public static final String API_KEY = "";
    public static final String SECRET_KEY = "";

    public static final String ACTION_TTS_RESUME = "com.tormevex.tbook.ACTION_TTS_RESUME";
    public static final String ACTION_TTS_PAUSE = "com.tormevex.tbook.ACTION_TTS_PAUSE";
    public static final String ACTION_TTS_STOP = "com.tormevex.tbook.ACTION_TTS_STOP";
    public static final String ACTION_TTS_DOWNLOAD_SUCCESS = "com.tormevex.tbook.ACTION_TTS_DOWNLOAD_SUCCESS";
    public static final String ACTION_TTS_DOWNLOAD_FAILED = "com.tormevex.tbook.ACTION_TTS_DOWNLOAD_FAILED";

    /** 听书插件已下载 */
    public static boolean IS_DOWNLOAD_SUCCESS = false;
    /** 退出阅读时提示加入书架 */
    public static boolean isBookTip = true;
    /** 首次阅读显示操作引导 */
    public static boolean isGuideTip = true;
    public static int isExChangeType = 0;
}
