package com.tormevex.tbook.online;

import com.tormevex.base.ETApplication;
import com.tormevex.base.UserConfig;
import com.tormevex.stat.a.d;
import com.tormevex.tbook.online.data.Book;

import java.util.HashMap;

/**
 * Reports the screens' events to the statistics SDK.
 */
public class StatReportHelper {

    private static final StatReportHelper ins = new StatReportHelper();

    public static StatReportHelper getIns() {
        return ins;
    }

    /**
     * A book opened from a list; the label is the book id and title joined by "-".
     */
    public void reportBookClickByBooks(Book book) {
        d.a(ETApplication.getInstance(), UserConfig.product + "_dushu_click_book",
                book.getId() + "-" + book.getTitle(), new HashMap<String, Object>());
    }
}
