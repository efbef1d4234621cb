package com.fennovan.qbread.data;

import com.tormevex.tbook.online.data.Book;

import java.util.List;

/** One section of the QB read index: its code, its name and its books. */
public class QBIndexItem {

    private String code;
    private String name;
    private List<Book> books;
}
