package com.tormevex.tbook.online.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormevex.base.ETApplication;
import com.tormevex.base.ETMan;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BookDataMan;

import java.util.ArrayList;
import java.util.List;

/**
 * The local database of books: one row per book met, with whether it is on the shelf (and since
 * when), when it was last read, since when it is cached whole and how many chapters are cached.
 */
public class BookHSQLDataMan extends SQLiteOpenHelper {

    private static BookHSQLDataMan dbDataManager;

    public static synchronized BookHSQLDataMan getDbDataManager() {
        if (dbDataManager == null) {
            dbDataManager = new BookHSQLDataMan();
        }
        return dbDataManager;
    }

    private BookHSQLDataMan() {
        super(ETApplication.getInstance(), "tbook.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE book (id INTEGER PRIMARY KEY, json TEXT NOT NULL,"
                + " favorite_time INTEGER, read_time INTEGER, cache_time INTEGER,"
                + " download_count INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the book, or refreshes the stored copy. */
    public synchronized void saveBook(Book book) {
        ContentValues values = new ContentValues();
        values.put("json", ETMan.getMananger().getGson().toJson(book));
        SQLiteDatabase db = getWritableDatabase();
        if (db.update("book", values, "id = ?", args(book.getId())) == 0) {
            values.put("id", book.getId());
            db.insert("book", null, values);
        }
    }

    /** 加入书架 */
    public synchronized void saveFavoriteBook(Book book) {
        saveBook(book);
        setTime(book.getId(), "favorite_time", System.currentTimeMillis());
    }

    /** 从书架移除 */
    public synchronized void deleteFavoriteBook(Book book) {
        setTime(book.getId(), "favorite_time", null);
    }

    /** Whether the book is on the shelf. */
    public boolean isExistBook(Long id) {
        return count("SELECT COUNT(*) FROM book WHERE id = ? AND favorite_time IS NOT NULL", id) > 0;
    }

    /** The shelf, the last added first. */
    public List<Book> listFavoriteSimpleBook() {
        return list("favorite_time");
    }

    /** The books opened in the reader, the last read first. */
    public List<Book> listReadBook() {
        return list("read_time");
    }

    /** The books being cached or cached whole, the last started first. */
    public List<Book> listDownloadBook() {
        return list("cache_time");
    }

    /** The stored copy of the book, or null. */
    public Book getBook(Long id) {
        Cursor c = getReadableDatabase().rawQuery("SELECT json FROM book WHERE id = ?", args(id));
        try {
            return c.moveToFirst() ? ETMan.getMananger().getGson().fromJson(c.getString(0), Book.class) : null;
        } finally {
            c.close();
        }
    }

    /** The book with its catalog from the cache files, or null. */
    public Book readBookFromLocal(Long id) {
        return BookDataMan.getBookDataMan().getCacheBook(String.valueOf(id));
    }

    public void updateBookReaded(Long id) {
        setTime(id, "read_time", System.currentTimeMillis());
    }

    /** When the book was last read, or 0. */
    public long getReadTime(Long id) {
        Cursor c = getReadableDatabase().rawQuery("SELECT read_time FROM book WHERE id = ?", args(id));
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Stores the book as cached whole, from now on. */
    public synchronized void saveDownloadBook(Book book) {
        saveBook(book);
        setTime(book.getId(), "cache_time", System.currentTimeMillis());
    }

    public void updateBookDownloadCount(Long id, int count) {
        ContentValues values = new ContentValues();
        values.put("download_count", count);
        getWritableDatabase().update("book", values, "id = ?", args(id));
    }

    public int getBookDownloadCount(Long id) {
        return count("SELECT download_count FROM book WHERE id = ?", id);
    }

    /** The book is no longer cached. */
    public void deleteBookCache(Book book) {
        ContentValues values = new ContentValues();
        values.putNull("cache_time");
        values.put("download_count", 0);
        getWritableDatabase().update("book", values, "id = ?", args(book.getId()));
    }

    private void setTime(Long id, String column, Long time) {
        ContentValues values = new ContentValues();
        values.put(column, time);
        getWritableDatabase().update("book", values, "id = ?", args(id));
    }

    private List<Book> list(String timeColumn) {
        List<Book> books = new ArrayList<Book>();
        Cursor c = getReadableDatabase().query("book", new String[]{"json"}, timeColumn + " IS NOT NULL",
                null, null, null, timeColumn + " DESC");
        try {
            while (c.moveToNext()) {
                books.add(ETMan.getMananger().getGson().fromJson(c.getString(0), Book.class));
            }
        } finally {
            c.close();
        }
        return books;
    }

    private int count(String sql, Long id) {
        Cursor c = getReadableDatabase().rawQuery(sql, args(id));
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private static String[] args(Long id) {
        return new String[]{String.valueOf(id)};
    }
}
