package com.tormevex.tbook.online.data;

/** The same book list under datas as BooksList, which callers cast it to. */
public class BookListData extends BooksList {
}
