package com.tormevex.tbook.online;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as the screens show them.
 */
public class TimeUtils {

    /** The day of a time in milliseconds, e.g. "2026-12-17". */
    public static String getDateStr(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }
}
