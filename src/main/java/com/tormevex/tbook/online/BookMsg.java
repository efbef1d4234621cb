package com.tormevex.tbook.online;

import java.io.Serializable;

/**
 * A reader's message on a book, listed under the book's detail; the API sends none yet.
 */
public class BookMsg implements Serializable {
}
