/*
 * A JUnit rule that, after each test, reflectively sets the listed static fields to null so the
 * next test builds them again against its own application.
 */
package com.tormevex;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

/**
 * Each test gets a new application from Robolectric, so the app's singletons that hold its
 * context or its state are dropped after every test.
 */
public class Fresh extends ExternalResource {

    /**
     * Each entry is a class name and the static field to clear.
     */
    private static final String[][] SINGLETONS = {
            {"com.tormevex.tbook.online.db.BookHSQLDataMan", "dbDataManager"},
            {"com.tormevex.tbook.online.data.BookCacheDataMan", "bookCacheDataMan"},
            {"com.tormevex.tbook.online.TxtBookController", "pageFactory"},
            {"com.tormevex.tbook.online.TxtBookBrowserActivity", "BOOKVIEW"},
            {"com.tormevex.tbook.local.data.Config", "config"},
    };

    @Override
    protected void after() {
        for (String[] s : SINGLETONS) {
            try {
                Field f = Class.forName(s[0]).getDeclaredField(s[1]);
                f.setAccessible(true);
                Object old = f.get(null);
                // An open database helper is closed before its reference is dropped.
                if (old instanceof android.database.sqlite.SQLiteOpenHelper) {
                    ((android.database.sqlite.SQLiteOpenHelper) old).close();
                }
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                // A class or field that cannot be found or set fails the test.
                throw new AssertionError(e);
            }
        }
    }
}
