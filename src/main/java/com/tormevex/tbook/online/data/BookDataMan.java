/*
 * Fetches book, chapter, list and keyword data from the app's API and caches books, chapters and
 * reading state on the device. Each pull method builds a handler URL from URLS.getApiUrl(), adds
 * salt and token parameters where signed, and passes a converter that turns the JSON body into a
 * Book, BookData, BookListData, BookChapterData, BookMall or similar wrapper. Three request paths
 * exist: the inherited handle, the background handleBackground over handleRequestBackground, and
 * the blocking requestByUrl, which returns the converted object or null. Reading state such as
 * bookmarks, last index book and category lists lives in preferences. Catalogs, summaries, related
 * books and chapter text are files under BOOK_PATH in one directory per book id.
 */
package com.tormevex.tbook.online.data;

import android.net.http.AndroidHttpClient;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tormevex.a.RequestSigner;
import com.tormevex.base.ETApplication;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.DownloadResponse;
import com.tormevex.base.http.DownloadRunnableBackTask;
import com.tormevex.base.http.EToolLog;
import com.tormevex.base.http.HttpClient;
import com.tormevex.base.http.HttpHandleListener;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.HttpResponses;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.http.SwUrlGenerator;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.util.TTLog;
import com.tormevex.base.util.XiaoYouLog;
import com.tormevex.tbook.online.BookCategoryItem;
import com.tormevex.tbook.online.RelativeKeywords;
import com.tormevex.tbook.online.TxtBookPageParserUtils;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Single shared instance obtained through getBookDataMan; it holds no instance fields, so all
 * state sits in preferences, the book database and the files under BOOK_PATH.
 */
public class BookDataMan extends SuperDataMan {

	/**
	 * Private so callers go through getBookDataMan, which creates the one instance lazily.
	 */
	private BookDataMan() {
	}

	/**
	 * Clears every book directory and loose file directly under BOOK_PATH but keeps BOOK_PATH
	 * itself. File.delete only removes empty directories, so each subdirectory's files are deleted
	 * before the directory.
	 */
	public void deleteCache() {
		File f = new File(BOOK_PATH);
		if (f.exists() && f.isDirectory()) {
			File[] fs = f.listFiles();
			for (int i = 0; i < fs.length; i++) {
				if (fs[i].isDirectory()) {
					File[] son = fs[i].listFiles();
					for (int j = 0; j < son.length; j++) {
						son[j].delete();
					}
					fs[i].delete();
				} else {
					fs[i].delete();
				}
			}
		}
	}

	/**
	 * Deletes the files in BOOK_PATH/bookId and then the directory, the same layout that
	 * putCacheBook, putCacheBookSummary and putCacheChapterContent write into.
	 */
	public void deleteCache(String bookId) {
		File f = new File(BOOK_PATH, bookId);
		if (f.exists()) {
			File[] son = f.listFiles();
			for (int j = 0; j < son.length; j++) {
				son[j].delete();
			}
			f.delete();
		}
	}

	/**
	 * The whole BooksList is kept as one JSON string under "config_book_index" and read back by
	 * getCacheLastIndexBook.
	 */
	public void putCacheLastIndexBook(BooksList book) {
		String jsonstr = ETMan.getMananger().getGson().toJson(book);
		savePref("config_book_index", jsonstr);
	}

	public void setFirstDefaultBookIndex(int index) {
		savePref("config_book_index_default", index);
	}

	/**
	 * An unset key reads as the default 0, so this returns true until setFirstDefaultBookIndex
	 * stores a non-zero value; after setFirstDefaultBookIndex(1) it returns false.
	 */
	public boolean isFirstDefaultBookIndex() {
		int index = getPref("config_book_index_default", 0);
		return 0 == index;
	}

	public BooksList getCacheLastIndexBook() {
		// The "{}" default makes Gson build an empty BooksList with default fields, so callers get
		// an object, not null, when nothing was cached.
		String jsonstr = getPref("config_book_index", "{}");
		BooksList book = ETMan.getMananger().getGson()
				.fromJson(jsonstr, BooksList.class);
		return book;
	}

	/**
	 * Parses the JSON stored under "config_book_bookinfo_" plus the id; with no stored value the
	 * "{}" default yields an empty BookInfo rather than null.
	 */
	public BookInfo getBookInfo(String id) {
		String jsonstr = getPref("config_book_bookinfo_" + id, "{}");
		BookInfo info = ETMan.getMananger().getGson()
				.fromJson(jsonstr, BookInfo.class);
		return info;
	}

	/**
	 * Reads the same preference key as getBookInfo and returns the same result.
	 */
	public BookInfo getlocalBookInfo(String id) {
		String jsonstr = getPref("config_book_bookinfo_" + id, "{}");
		BookInfo info = ETMan.getMananger().getGson()
				.fromJson(jsonstr, BookInfo.class);
		return info;
	}

	/** 记录阅读历史：the book is stored and marked as read now. */
	public void updateLocalBook(Book book) {
		BookHSQLDataMan.getDbDataManager().saveBook(book);
		BookHSQLDataMan.getDbDataManager().updateBookReaded(book.getId());
	}

	/**
	 * A cached book was updated: its catalog is cached again and its caching queued, which fetches
	 * the chapters not yet cached. Blocks; runs off the main thread.
	 */
	public void pullNewChapterBookByBookId(Book book, Long oldTime, Long newTime) {
		// requestByUrl returns null when offline, on any transport error or when conversion fails,
		// hence the null checks before anything is cached.
		BookData data = (BookData) pullBookByBookIdWithBlock(book.getId());
		if (data != null && data.getDatas() != null) {
			// Overwrites the cached catalog file BOOK_PATH/id/id_book with the fresh BookData
			// JSON, so getCacheBook sees the new chapters before caching starts.
			putCacheBook(String.valueOf(book.getId()), ETMan.getMananger().getGson().toJson(data));
			BookCacheDataMan cache = BookCacheDataMan.getBookDataMan();
			// Queuing only when the book is neither downloading nor waiting keeps the same book
			// from entering the cache queue twice.
			if (!cache.isDownloadingBook(book.getId()) && !cache.isWaitingBook(book.getId()))
				cache.toggleCacheBook(data.getDatas());
		}
	}

	/** 标注书籍位置 */
	public void markBookPosition(final String name, final int index, final int begin) {

		// The preference writes run on a new thread so the reader is not blocked; index is the
		// chapter and begin the offset within it, stored per book name.
		new Thread(new Runnable() {

			@Override
			public void run() {
				BookPreferences settings = new BookPreferences(name);
				settings.saveIndex(index);
				settings.saveBegin(begin);
			}
		}).start();
	}

	/** 根据书籍名称查询书签 */
	public List<BookMark> getBookMarks(String name) {
		// Bookmarks are a JSON array under "bookmarks_ids_" plus the book name. Gson parses it
		// into generic maps, which are wrapped under "datas" so ReflectionUtil.fillMapByReflect
		// can build BookMark objects. An empty or missing value returns an empty list.
		String markStr = getPref("bookmarks_ids_" + name, "");
		List<BookMark> bms = new ArrayList<BookMark>();
		if (!TextUtils.isEmpty(markStr)) {
			List<Object> retList = ETMan.getMananger().getGson()
					.fromJson(markStr, List.class);
			Map<String, Object> hashmap = new HashMap<String, Object>();
			hashmap.put("datas", retList);

			bms = ReflectionUtil.fillMapByReflect(BookMark.class, hashmap);
		}
		return bms;
	}

	/**
	 * A bookmark matches only when both chapter index and begin offset are equal; asking for (3,
	 * 120) ignores a mark at (3, 121).
	 */
	public boolean containBookMarks(String name, int index, int begin) {
		boolean contain = false;
		List<BookMark> bms = getBookMarks(name);
		for (BookMark bookMark : bms) {
			int m_index = bookMark.getChapterIndex();
			int m_begin = bookMark.getBegin();
			if (index == m_index && begin == m_begin) {
				contain = true;
				break;
			}
		}
		return contain;
	}

	/**
	 * Removes only the first mark matching both index and begin; the break stops the loop right
	 * after the list is changed. The list is saved even when nothing matched, which rewrites the
	 * same content.
	 */
	public void removeBookMarks(String name, int index, int begin) {

		List<BookMark> bms = getBookMarks(name);
		for (int i = 0; i < bms.size(); i++) {
			BookMark bookMark = bms.get(i);
			int m_index = bookMark.getChapterIndex();
			int m_begin = bookMark.getBegin();
			if (index == m_index && begin == m_begin) {
				bms.remove(bookMark);
				break;
			}
		}

		saveBookMarks(name, bms);
	}

	/**
	 * Duplicates by (index, begin) are rejected up front, and the new mark gets the current time
	 * as its timestamp.
	 */
	public void addBookMarks(String name, String label, int index, int begin) {
		if (!containBookMarks(name, index, begin)) {
			List<BookMark> bms = getBookMarks(name);
			BookMark bm = new BookMark();
			bm.setChapterIndex(index);
			bm.setBegin(begin);
			bm.setLabel(label);
			bm.setTime(System.currentTimeMillis());
			bms.add(bm);
			saveBookMarks(name, bms);
		}
	}

	/**
	 * Serializes the full list and replaces the previous preference value, so callers must pass
	 * the complete list, not just the changes.
	 */
	private void saveBookMarks(String name, List<BookMark> bms) {

		String bookmarksIds = ETMan.getMananger().getGson().toJson(bms);
		savePref("bookmarks_ids_" + name, bookmarksIds);
	}

	/**
	 * Blocks the calling thread and returns a BookData or null. The request is signed: salt is the
	 * current time in milliseconds and the token comes from RequestSigner over the book id text
	 * and that salt, both appended as query parameters.
	 */
	public Object pullBookByBookIdWithBlock(Long bookId) {
		Book data = new Book();
		String url = URLS.getApiUrl() + "h=BJDuShuQueryDetailBookWithCatalogTHandler&id=" + bookId;
		String salt = System.currentTimeMillis() + "";
		String token = RequestSigner.sign(ETApplication.getInstance(), "", String.valueOf(bookId), salt);
		url += ("&salt=" + salt);
		url += ("&token=" + token);
		
		return requestByUrl(url, data, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {
				try {
					BookData bookdata = new BookData();
					// An empty body makes Gson return null, and the following getDatas() call then
					// throws; the catch turns that into a null result.
					Book book = ETMan.getMananger().getGson()
							.fromJson(http_content, Book.class);
					bookdata.setDatas(book);

					// Voted and rate come from the local BookService for this book id, not from
					// the response.
					bookdata.getDatas().setVoted(new BookService().isExistBook(book.getId()));
					bookdata.getDatas().setRate(new BookService().getRate(book.getId()));
					return bookdata;
				} catch (Exception e) {
					return null;
				}
			}
		});
	}

	/**
	 * Same signed URL pattern as the catalog pulls but a summary handler, and the converter adds
	 * no voted or rate data.
	 */
	public void pullSummaryBookByBookId(Long bookId, HttpModuleHandleListener listener) {
		Book data = new Book();
		String url = URLS.getApiUrl() + "h=BJDuShuQueryDetailBookSummaryHandler&id=" + bookId;
		String salt = System.currentTimeMillis() + "";
		String token = RequestSigner.sign(ETApplication.getInstance(), "", String.valueOf(bookId), salt);
		url += ("&salt=" + salt);
		url += ("&token=" + token);

		handle(url, data, listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {
				BookData bookdata;
				try {
					bookdata = new BookData();
					Book book = ETMan.getMananger().getGson()
							.fromJson(http_content, Book.class);
					bookdata.setDatas(book);
					
					return bookdata;
				} catch (Exception e) {
					return null;
				}
			}
		});
	}
	
	/**
	 * Asynchronous catalog fetch through the inherited handle; the converter works like
	 * pullBookByBookIdWithBlock with a different voted check.
	 */
	public void pullBookByBookId(Long bookId,
			HttpModuleHandleListener listener) {
		Book data = new Book();
		String url = URLS.getApiUrl() + "h=BJDuShuQueryDetailBookWithCatalogTHandler&id=" + bookId;
		String salt = System.currentTimeMillis() + "";
		String token = RequestSigner.sign(ETApplication.getInstance(), "", String.valueOf(bookId), salt);
		url += ("&salt=" + salt);
		url += ("&token=" + token);
		
		handle(url, data, listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {
				BookData bookdata;
				try {
					bookdata = new BookData();
					Book book = ETMan.getMananger().getGson()
							.fromJson(http_content, Book.class);
					bookdata.setDatas(book);
					
					// A null parse result is still wrapped, so the converter returns a BookData
					// with null datas instead of null.
					if(book != null){
						BookService bs = new BookService();
						// The book counts as voted if BookService knows either its id or its
						// stbId.
						boolean isVoted = bs.isExistBook(book.getId()) || bs.isExistBook(book.getStbId());
						bookdata.getDatas().setVoted(isVoted);
						bookdata.getDatas().setRate(bs.getRate(book.getId()));
					}
					return bookdata;
				} catch (Exception e) {
					return null;
				}
			}
		});
	}
	

	/**
	 * Same request and conversion as pullBookByBookId but sent through handleBackground, so a null
	 * conversion reaches the listener as onFail.
	 */
	public void pullBookByBookIdWithBackground(Long bookId, final HttpModuleHandleListener listener) {
		Book data = new Book();
		String url = URLS.getApiUrl() + "h=BJDuShuQueryDetailBookWithCatalogTHandler&id=" + bookId;
		String salt = System.currentTimeMillis() + "";
		String token = RequestSigner.sign(ETApplication.getInstance(), "", String.valueOf(bookId), salt);
		url += ("&salt=" + salt);
		url += ("&token=" + token);
		
		handleBackground(url, data, listener,
				new IHttpJsonConvert() {

					@Override
					public Object convert(String http_content) {
						BookData bookdata;
						try {
							bookdata = new BookData();
							Book book = ETMan.getMananger().getGson()
									.fromJson(http_content, Book.class);
							bookdata.setDatas(book);

							if(book != null){
								BookService bs = new BookService();
								boolean isVoted = bs.isExistBook(book.getId()) || bs.isExistBook(book.getStbId());
								bookdata.getDatas().setVoted(isVoted);
								bookdata.getDatas().setRate(bs.getRate(book.getId()));
							}
							
							return bookdata;
						} catch (Exception e) {
							return null;
						}
					}
				});
	}

	/**
	 * bookids goes into the URL as given, and the token is signed over that whole string; the
	 * response's novels list becomes the BookListData payload.
	 */
	public void pullMultiBookByIds(String bookids, HttpModuleHandleListener listener) {
		Book data = new Book();
		String url = URLS.getApiUrl() + "h=BJDuShuQueryMultiDetailBookTHandler&ids=" + bookids;
		String salt = System.currentTimeMillis() + "";
		String token = RequestSigner.sign(ETApplication.getInstance(), "", String.valueOf(bookids), salt);
		url += ("&salt=" + salt);
		url += ("&token=" + token);
		
		handle(url, data, listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {
				try {
					BookListData bookdata = new BookListData();
					BookList booklst = ETMan.getMananger().getGson()
							.fromJson(http_content, BookList.class);
					bookdata.setDatas(booklst.getNovels());
					return bookdata;
				} catch (Exception e) {
					return null;
				}
			}
		});
	}

	/** 查询多本小说 */
	public void pullMultiBookByIds2(String bookids, HttpModuleHandleListener listener) {
		Book data = new Book();
		String url = URLS.getApiUrl() + "h=DuShuQueryMultiDetailBookHandler&ids=" + bookids;
		String salt = System.currentTimeMillis() + "";
		String token = RequestSigner.sign(ETApplication.getInstance(), "", String.valueOf(bookids), salt);
		url += ("&salt=" + salt);
		url += ("&token=" + token);
		
		handle(url, data, listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {
				try {
					BookListData bookdata = new BookListData();
					BookList booklst = ETMan.getMananger().getGson()
							.fromJson(http_content, BookList.class);
					bookdata.setDatas(booklst.getNovels());
					return bookdata;
				} catch (Exception e) {
					return null;
				}
			}
		});
	}

	/**
	 * Refreshes a book's catalog in the background with a listener that ignores both outcomes, so
	 * only the conversion's BookService lookups run and nothing is cached or returned.
	 */
	final void backLoadUpdate(final Book data) {
		BookDataMan bm = getBookDataMan();
		bm.pullBookByBookIdWithBackground(data.getId(), new HttpModuleHandleListener() {

			@Override
			public void onComplete(Object url, Object obj) {

			}

			@Override
			public void onFail(Object url, String error) {

			}

		});
	}

	/**
	 * Signed over the book id like the detail pulls; the novels list of the reply becomes the
	 * BookListData payload.
	 */
	public void pullRelevantBookByBookId(Long bookId,
			HttpModuleHandleListener listener) {
		Book data = new Book();
		String url = URLS.getApiUrl()+"h=BJDuShuQueryRelevantBookTHandler&id="+bookId;
		String salt = System.currentTimeMillis() +"";
		String token = RequestSigner.sign(ETApplication.getInstance(), "", String.valueOf(bookId), salt);
		url += ("&salt=" + salt);
		url += ("&token="+token);
		
		handle(url, data, listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {
				try {
					BookListData bookdata = new BookListData();
					BookList booklst = ETMan.getMananger().getGson()
							.fromJson(http_content, BookList.class);
					bookdata.setDatas(booklst.getNovels());
					return bookdata;
				} catch (Exception e) {
					return null;
				}
			}
		});
	}

	/**
	 * Unsigned request with no id; the reply's novels list becomes the payload.
	 */
	public void pullLastestBooks(HttpModuleHandleListener listener) {
		Book data = new Book();
		String url = URLS.getApiUrl() + "h=BJDuShuQueryLastestNovelHandler";
		handle(url, data, listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {
				try {
					BookListData bookdata = new BookListData();
					BookList booklst = ETMan.getMananger().getGson()
							.fromJson(http_content, BookList.class);
					bookdata.setDatas(booklst.getNovels());
					return bookdata;
				} catch (Exception e) {
					return null;
				}
			}
		});
	}

	/**
	 * Uses the BookActivityList and BookActivityListData types rather than the plain book list
	 * types of the other list pulls.
	 */
	public void pullNovelReaderDefaultIndexBooks(HttpModuleHandleListener listener) {
		Book data = new Book();
		String url = URLS.getApiUrl() + "h=BJDuShuQueryDefaultBooksNovelReaderHandler";
		handle(url, data, listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {
				try {
					BookActivityListData bookdata = new BookActivityListData();
					BookActivityList booklst = ETMan.getMananger().getGson()
							.fromJson(http_content, BookActivityList.class);
					bookdata.setDatas(booklst.getNovels());
					return bookdata;
				} catch (Exception e) {
					return null;
				}
			}
		});
	}
	
	/**
	 * Unsigned default book list; parsed the same way as pullLastestBooks.
	 */
	public void pullDefaultIndexBooks(HttpModuleHandleListener listener) {
		Book data = new Book();
		String url = URLS.getApiUrl() + "h=BJDuShuQueryDefaultBooksHandler";
		handle(url, data, listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {
				try {
					BookListData bookdata = new BookListData();
					BookList booklst = ETMan.getMananger().getGson()
							.fromJson(http_content, BookList.class);
					bookdata.setDatas(booklst.getNovels());
					return bookdata;
				} catch (Exception e) {
					return null;
				}
			}
		});
	}

	/**
	 * Signed over the chapter id. bookId is only passed on to the follow-up request below.
	 */
	public void pullBookChapterByNewUrl(final Long bookId, final Long chapterId,
			HttpModuleHandleListener listener) {

		Book data = new Book();
		String url = URLS.getApiUrl()+"h=DuShuNewDetailBookChapterTHandler&id="+chapterId;
		String salt = System.currentTimeMillis() +"";
		String token = RequestSigner.sign(ETApplication.getInstance(), "", String.valueOf(chapterId), salt);
		url += ("&salt=" + salt);
		url += ("&token="+token);
		
		handle(url, data, listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {
				BookChapterData bookdata;
				try {
					bookdata = new BookChapterData();
					bookdata.setDatas(ETMan.getMananger().getGson()
							.fromJson(http_content, BookChapter.class));

					// Cleaning happens only when the chapter has text. Only then is a second,
					// unsigned request to _pullBookChapterByUrl started on a background thread,
					// and its result goes to an empty listener.
					String content = bookdata.getDatas().getContent();
					if(!TextUtils.isEmpty(content)){
						bookdata.getDatas().setContent(TxtBookPageParserUtils.cleanBookContent(content));
						ThreadHelper.run(new ThreadHelper.BackThreadListener() {
							@Override
							public void background() {
								_pullBookChapterByUrl(bookId, chapterId, new HttpModuleHandleListener() {
									@Override
									public void onComplete(Object url, Object obj) {
									}

									@Override
									public void onFail(Object url, String error) {
									}
								});
							}
						});
					}
				} catch (Exception e) {
					// Any parse or cleaning error makes the converter return null.
					bookdata = null;
				}
				return bookdata;
			}
		});

	}
	
	/**
	 * Unsigned chapter request on a separate handler; non-empty content is passed through
	 * TxtBookPageParserUtils.cleanBookContent before returning.
	 */
	public void _pullBookChapterByUrl(final Long bookId, final Long chapterId,
			HttpModuleHandleListener listener) {

		Book data = new Book();
		String url = URLS.getApiUrl() + "h=BJDuShuQueryEncryptDetailBookChapterHandler&id=" + chapterId;
		
		handle(url, data, listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {
				try {
					BookChapterData bookdata = new BookChapterData();
					bookdata.setDatas(ETMan.getMananger().getGson()
							.fromJson(http_content, BookChapter.class));
					String content = bookdata.getDatas().getContent();
					if(!TextUtils.isEmpty(content)){
						bookdata.getDatas().setContent(TxtBookPageParserUtils.cleanBookContent(content));
					}
					return bookdata;
				} catch (Exception e) {
					return null;
				}
			}
		});
	}


	/**
	 * Background counterpart of pullBookChapterByNewUrl; the content is cleaned on the parsed
	 * chapter before it is wrapped, and the same follow-up request is started when text is
	 * present.
	 */
	public void pullBookChapterByNewUrlBackground(final Long bookId, final Long chapterId,
			HttpModuleHandleListener listener) {

		Book data = new Book();
		String url = URLS.getApiUrl()+"h=DuShuNewDetailBookChapterTHandler&id="+chapterId;
		String salt = System.currentTimeMillis() +"";
		String token = RequestSigner.sign(ETApplication.getInstance(), "", String.valueOf(chapterId), salt);
		url += ("&salt=" + salt);
		url += ("&token="+token);

		handleBackground(url, data, listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {

				try {
					BookChapterData bookdata = new BookChapterData();
					BookChapter booklst = ETMan.getMananger().getGson()
							.fromJson(http_content, BookChapter.class);
					String content = booklst.getContent();
					if(!TextUtils.isEmpty(content)){
						booklst.setContent(TxtBookPageParserUtils.cleanBookContent(content));
						ThreadHelper.run(new ThreadHelper.BackThreadListener() {
							@Override
							public void background() {
								_pullBookChapterByUrl(bookId, chapterId, new HttpModuleHandleListener() {
									@Override
									public void onComplete(Object url, Object obj) {
									}
									@Override
									public void onFail(Object url, String error) {
									}
								});
							}
						});
					}
					
					bookdata.setDatas(booklst);
					return bookdata;
				} catch (Exception e) {
					return null;
				}
			}
		});

	}
	

	/**
	 * Blocks the caller and invokes the listener on the caller's thread: onFail with "no result"
	 * on a null result, otherwise onComplete with the BookChapterData.
	 */
	public void pullBookChapterByBlock(final Long bookId, Long chapterId, final HttpModuleHandleListener listener) {

		Book data = new Book();
		String url = URLS.getApiUrl()+"h=DuShuNewDetailBookChapterTHandler&id="+chapterId;
		String salt = System.currentTimeMillis() +"";
		String token = RequestSigner.sign(ETApplication.getInstance(), "", String.valueOf(chapterId), salt);
		url += ("&salt=" + salt);
		url += ("&token="+token);

		String newurl = url;
		Object obj = requestByUrl(url, data, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {
				try {
					BookChapterData bookdata = new BookChapterData();
					bookdata.setDatas(ETMan.getMananger().getGson()
							.fromJson(http_content, BookChapter.class));
					String content = bookdata.getDatas().getContent();
					if(!TextUtils.isEmpty(content)){
						bookdata.getDatas().setContent(TxtBookPageParserUtils.cleanBookContent(content));
						// The preference gets the text as received, before cleaning, because
						// content still holds the original string; for bookId 12 and chapter 5 the
						// key is "12_book_chapter_5".
						SuperDataMan.savePref(bookId + "_book_chapter_" + bookdata.getDatas().getChapter(), content);
					}
					return bookdata;
				} catch (Exception e) {
					return null;
				}
			}
		});
		if (obj == null) {
			listener.onFail(newurl, "no result");
		} else {
			listener.onComplete(newurl, obj);
		}
	}

	/**
	 * Blocking form POST that returns whatever convert produces, or null when offline or when
	 * anything throws, so a failed request and a null conversion look the same to callers.
	 */
	protected Object requestByUrl(String url, Object data,
			IHttpJsonConvert convert) {

		if (AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {

			EToolLog.d("request url:" + url);
			AndroidHttpClient client = null;
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			// A List is taken as ready-made NameValuePairs; any other object has its fields turned
			// into pairs by reflection.
			if (data instanceof List) {
				List<NameValuePair> a = (List<NameValuePair>) data;
				values.addAll(a);
			} else {
				values.addAll(ReflectionUtil.getPostUrlDataByReflect(data));
			}

			// Common parameters from fullRequestParams are added first, then the parameters
			// SwUrlGenerator generates for the application.
			fullRequestParams(values);
			SwUrlGenerator sug = new SwUrlGenerator(
					ETApplication.getInstance());
			sug.generateParams();
			values.addAll(sug.getValuePairs());
			try {

				HttpPost w_http_get = new HttpPost(url);
				w_http_get.setHeader("Content-Type",
						"application/x-www-form-urlencoded; charset=utf-8");
				w_http_get.setEntity(new UrlEncodedFormEntity(values));
				url = w_http_get.getURI().toString();

				try {
					// Every call gets its own client from HttpClient.getHttpClient and closes it
					// in the finally block, including after an exception.
					client = HttpClient.getHttpClient();
					HttpResponse response = client.execute(w_http_get);

					DownloadResponse dresponse = new DownloadResponse(response);

					if (dresponse != null) {
						return convert.convert(HttpResponses
								.asResponseString(dresponse));
					}
				} catch (Exception e) {
					// Errors during execution or conversion are logged and fall through to the
					// null return.
					TTLog.d("Download task 2 threw an internal exception",
							e);
				} finally {
					if (client != null) {
						client.close();
						client = null;
					}
				}

			} catch (Exception e) {
				XiaoYouLog.d("fail to fetch data: ", e);
			}

		}
		return null;
	}

	/**
	 * A null from convert becomes onFail carrying the original request data object as text, while
	 * a transport failure carries a message string.
	 */
	protected void handleBackground(final String url, final Object data,
			final HttpModuleHandleListener listener,
			final IHttpJsonConvert convert) {
		handleRequestBackground(url, data, new HttpHandleListener() {

			@Override
			public void onComplete(String url, String http_content) {
				// The converter runs on the raw body; its result decides between onComplete and
				// onFail.
				Object retData = convert.convert(http_content);
				if (retData == null) {
					listener.onFail(url, String.valueOf(data));
				} else {
					listener.onComplete(url, retData);
				}
			}

			@Override
			public void onFail(String url, String msg) {
				listener.onFail(url, msg);
			}

		});
	}

	/**
	 * Asynchronous counterpart of requestByUrl that hands back the raw body string; conversion is
	 * left to the listener.
	 */
	protected void handleRequestBackground(String url, Object data,
			final HttpHandleListener listener) {
		if (!AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
			// When offline, onFail is called at once on the caller's thread with empty url and
			// message, and no task is started.
			listener.onFail("", "");
			return;
		}

		EToolLog.d("request url:" + url);
		// The form body is built exactly as in requestByUrl: the data pairs, then
		// fullRequestParams, then the SwUrlGenerator pairs.
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		if (data instanceof List) {
			List<NameValuePair> a = (List<NameValuePair>) data;
			values.addAll(a);
		} else {
			values.addAll(ReflectionUtil.getPostUrlDataByReflect(data));
		}

		fullRequestParams(values);
		SwUrlGenerator sug = new SwUrlGenerator(ETApplication.getInstance());
		sug.generateParams();
		values.addAll(sug.getValuePairs());

		HttpPost w_http_post;
		try {
			w_http_post = new HttpPost(url);
			w_http_post.setHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=utf-8");
			w_http_post.setEntity(new UrlEncodedFormEntity(values));

			// DownloadRunnableBackTask runs the POST; its callbacks are forwarded to the listener
			// unchanged.
			DownloadRunnableBackTask runnabletask = new DownloadRunnableBackTask(
					new HttpHandleListener() {

						@Override
						public void onComplete(String url, String http_content) {
							listener.onComplete(url, http_content);
						}

						@Override
						public void onFail(String url, String msg) {
							listener.onFail(url, msg);
						}

					}, w_http_post);
			runnabletask.start();

		} catch (Exception e) {
			XiaoYouLog.d("fail to fetch data: ", e);
			listener.onFail(url, e.getMessage());
		}
	}




	/**
	 * Root of the on-device book cache, fixed when the class loads. Each book gets a subdirectory
	 * named by its id, holding id_book, id_book_summary, id_revbook and one file per chapter id.
	 */
	final static public String BOOK_PATH = Environment.getExternalStorageDirectory() + "/tatatimes/txtbook/book";

	/**
	 * The reply is parsed straight into a BooksList with no wrapper object.
	 */
	public void pullBookIndex(HttpModuleHandleListener listener) {
		Book data = new Book();
		String url = URLS.getApiUrl() + "h=BJDuShuQueryBookIndexHandler";
		handle(url, data, listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {
				try {
					BooksList datas = ETMan.getMananger().getGson()
							.fromJson(http_content, BooksList.class);
					return datas;
				} catch (Exception e) {
					return null;
				}
			}
		});
	}


	/**
	 * Mall pages are cached in preferences per secondType, so each page type keeps its own copy.
	 */
	public void putCacheBookMall(String secondType, BookMall data) {
		String json = ETMan.getMananger().getGson().toJson(data);
		savePref("cache_book_mall_" + secondType, json);
	}

	/**
	 * An empty or missing value returns null, not an empty BookMall.
	 */
	public BookMall getCacheBookMall(String secondType) {
		String json = getPref("cache_book_mall_" + secondType, "");
		return TextUtils.isEmpty(json) ? null
				: ETMan.getMananger().getGson().fromJson(json, BookMall.class);
	}

	/**
	 * The raw reply is also saved under the fixed key "cache_qb_free_booklist" whatever name is.
	 * That save only happens when parsing does not throw, so a malformed body leaves the previous
	 * copy.
	 */
	public void pullQBFreeBookMall(String name, HttpModuleHandleListener listener) {
		Book data = new Book();
		String url = URLS.getApiUrl() + "h=DuShuQueryNovelReaderBookIndexHandler&type="+name;
		handle(url, data, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String http_content) {
				try {
					BookMall bookmall = ETMan.getMananger().getGson().fromJson(http_content, BookMall.class);
					SuperDataMan.savePref("cache_qb_free_booklist", http_content);
					return bookmall;
				} catch (Exception e) {
					return null;
				}
			}
		});
	}

	/**
	 * Unsigned; secondType is appended to the URL without encoding, and the reply is parsed as a
	 * BookMall without caching.
	 */
	public void pullNovelReaderBookMall(String secondType, HttpModuleHandleListener listener) {
		Book data = new Book();
		String url = URLS.getApiUrl() + "h=BJDuShuQueryNovelReaderBookIndexHandler&type="
				+ secondType;
		handle(url, data, listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {
				try {
					BookMall bookmall = ETMan.getMananger().getGson()
							.fromJson(http_content, BookMall.class);

					return bookmall;
				} catch (Exception e) {
					return null;
				}
			}

		});
	}


	/**
	 * Same as pullNovelReaderBookMall on a different handler.
	 */
	public void pullBookMall(String secondType, HttpModuleHandleListener listener) {
		Book data = new Book();
		String url = URLS.getApiUrl() + "h=BJDuShuQueryBookIndexHandler&type="
				+ secondType;
		handle(url, data, listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {
				try {
					BookMall bookmall = ETMan.getMananger().getGson()
							.fromJson(http_content, BookMall.class);

					return bookmall;
				} catch (Exception e) {
					return null;
				}
			}
		});
	}
	
	private static BookDataMan bookDataMan = null;

	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	public static synchronized BookDataMan getBookDataMan() {
		if (bookDataMan == null) {
			bookDataMan = new BookDataMan();
		}
		return bookDataMan;
	}

	/**
	 * Makes sure BOOK_PATH exists before a cache file is built under it; mkdirs also creates any
	 * missing parents.
	 */
	private void checkCacheBase() {
		File file = new File(BOOK_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * path is relative to BOOK_PATH, for example "12/12_book".
	 */
	public static boolean isExistFile(String path) {
		path = BOOK_PATH + "/" + path;
		File file = new File(path);
		return file.exists();
	}

	/**
	 * Joins BOOK_PATH, the book directory and a file name; getFile("12", "5") gives
	 * BOOK_PATH/12/5.
	 */
	public static String getFile(String name, String path) {
		return BOOK_PATH + File.separator + name + File.separator + path;
	}

	public static String getBookPath(String name) {
		return BOOK_PATH + File.separator + name;
	}

	/**
	 * A null id writes nothing. The text must be BookData JSON, since getCacheBookSummary parses
	 * it as BookData and unwraps getDatas.
	 */
	public void putCacheBookSummary(String id, String ret) {
		if (id != null) {
			checkCacheBase();
			File file = new File(BOOK_PATH + "/" + id);

			if (!file.exists()) {
				file.mkdirs();
			}
			File cacheFile = new File(file, id + "_book_summary");
			FileUtil.writeFileString(ret, cacheFile.getAbsolutePath());
		}
	}

	/**
	 * Missing files, malformed JSON or a null parse all end in the empty catch, so the result is
	 * null rather than an exception.
	 */
	public Book getCacheBookSummary(String id) {
		checkCacheBase();
		File file = new File(BOOK_PATH + "/" + id);
		File cacheFile = new File(file, id + "_book_summary");
		String cache = FileUtil.getStrByFile(cacheFile.getAbsolutePath());
		Book data = null;
		try {
			data = ETMan.getMananger().getGson().fromJson(cache, BookData.class)
					.getDatas();
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * Only checks for the id_book catalog file; calling it also creates BOOK_PATH if it was
	 * missing.
	 */
	public boolean existCacheBook(String id) {
		checkCacheBase();
		File file = new File(BOOK_PATH + "/" + id);
		File cacheFile = new File(file, id + "_book");
		return cacheFile.exists();
	}

	/** 本地缓存书籍具体内容 */
	public void putCacheBook(String id, String ret) {
		if (id != null) {
			checkCacheBase();
			File file = new File(BOOK_PATH + "/" + id);

			if (!file.exists()) {
				file.mkdirs();
			}
			File cacheFile = new File(file, id + "_book");
			FileUtil.writeFileString(ret, cacheFile.getAbsolutePath());
		}
	}

	/** 获取本地缓存的书籍内容 */
	public Book getCacheBook(String id) {
		checkCacheBase();
		File file = new File(BOOK_PATH + "/" + id);
		File cacheFile = new File(file, id + "_book");
		String cache = FileUtil.getStrByFile(cacheFile.getAbsolutePath());
		Book data = null;
		try {
			data = ETMan.getMananger().getGson().fromJson(cache, BookData.class)
					.getDatas();
		} catch (Exception e) {
		}
		return data;
	}

	public void putCacheRelevantBook(List<Book> books, Book book) {

		// Nothing is written unless the book has at least one chapter and the related list is
		// non-empty.
		if (book == null || book.getChapters() == null || book.getChapters().size() < 1 || books.isEmpty()) {
			return;
		}
		checkCacheBase();
		File file = new File(BookDataMan.getBookPath(String.valueOf(book.getId())));
		// Related books are stored as a JSON array in id_revbook inside the book's directory.
		File cacheFile = new File(file, book.getId() + "_revbook");

		FileUtil.writeFileString(ETMan.getMananger().getGson()
				.toJson(books), cacheFile.getAbsolutePath());
	}

	public List<Book> getCacheRelevantBook(String id) {
		checkCacheBase();
		// Creates the book directory when missing, so just reading the cache can leave an empty
		// directory behind.
		File file = new File(BookDataMan.getBookPath(String.valueOf(id)));
		if (!file.exists()) {
			file.mkdirs();
		}
		File cacheFile = new File(file, id + "_revbook");
		String cache = FileUtil.getStrByFile(cacheFile.getAbsolutePath());
		List<Book> data = null;
		try {
			data = ETMan.getMananger().getGson()
					.fromJson(cache, new TypeToken<List<Book>>() {
					}.getType());
		} catch (JsonSyntaxException e) {
		}
		return data;
	}

	/**
	 * The category code is URL-encoded as UTF-8 into the query string; if encoding fails the
	 * listener gets onFail(null, null) and no request is made.
	 */
	public void queryIndexBooksByCategory(String k, int page,
			HttpModuleHandleListener listener) {
		Book data = new Book();

		String url = null;
		try {
			url = URLS.getApiUrl() + "h="
					+ "BJDuShuQueryBookIndexByCategoryHandler" + "&code="
					+ URLEncoder.encode(k, "utf-8");
		} catch (UnsupportedEncodingException e) {
			listener.onFail(null, null);
			return;
		}

		handle(url, data, listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {

				try {
					BookListData bookdata = new BookListData();

					BookList booklst = ETMan.getMananger().getGson()
							.fromJson(http_content, BookList.class);

					bookdata.setDatas(booklst.getNovels());
					return bookdata;
				} catch (Exception e) {
					return null;
				}
			}

		});
	}

	/**
	 * page and the UTF-8 encoded keyword both go into the query string.
	 */
	public void queryBooksByCategory(String k, int page,
			HttpModuleHandleListener listener) {
		Book data = new Book();

		String url = null;
		try {
			url = URLS.getApiUrl() +
					"h=BJDuShuQueryBookByCategoryHandler" +
					"&page="+page+ "&k=" +
					URLEncoder.encode(k, "utf-8");
		} catch (UnsupportedEncodingException e) {
			listener.onFail(null, null);
			return;
		}

		handle(url, data, listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {

				try {
					BookListData bookdata = new BookListData();

					BookList booklst = ETMan.getMananger().getGson()
							.fromJson(http_content, BookList.class);

					bookdata.setDatas(booklst.getNovels());
					return bookdata;
				} catch (Exception e) {
					return null;
				}
			}

		});
	}

	/**
	 * page goes into the query string while the encoded type goes in the form body, because the
	 * pair list is passed as the request data.
	 */
	public void queryBooksByType(String type, int page, HttpModuleHandleListener listener){
		
		Book data = new Book();
		
		String url = null;
		List<NameValuePair> pairs = new ArrayList<NameValuePair>(); 
		try {
			url = URLS.getApiUrl()+"h="+"BJDuShuQueryBookByTypeHandler"+"&page="+page;
			pairs.add(new BasicNameValuePair("k", URLEncoder.encode(type, "utf-8")));
		} catch (UnsupportedEncodingException e) {
			listener.onFail(null, null);
			return;
		}
		
		handle(url, pairs, listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {

				try {
					 BookListData bookdata = new  BookListData();
					
					BookList booklst = ETMan.getMananger().getGson()
							.fromJson(http_content, BookList.class);
					 
					bookdata.setDatas(booklst.getNovels());
					return bookdata;
				}
				catch(Exception e){
					return null;
				}
			}

		});
	}


	/**
	 * Same as queryBooksByType, but the encoded value is sent as "code" to the special type
	 * handler.
	 */
	public void queryBooksBySpecialType(String code, int page, HttpModuleHandleListener listener){
		
		Book data = new Book();
		
		String url = null;
		List<NameValuePair> pairs = new ArrayList<NameValuePair>(); 
		try {
			url = URLS.getApiUrl()+"h="+"BJDuShuQueryBookByTypeBookHandler"+"&page="+page;
			pairs.add(new BasicNameValuePair("code", URLEncoder.encode(code, "utf-8")));
		} catch (UnsupportedEncodingException e) {
			listener.onFail(null, null);
			return;
		}
		
		handle(url, pairs, listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {

				try {
					 BookListData bookdata = new  BookListData();
					
					BookList booklst = ETMan.getMananger().getGson()
							.fromJson(http_content, BookList.class);
					 
					bookdata.setDatas(booklst.getNovels());
					return bookdata;
				}
				catch(Exception e){
					return null;
				}
			}

		});
	}
	
	/**
	 * Unsigned request with an empty pair list, so the body holds only the common and generated
	 * parameters.
	 */
	public void queryRandomBooks(HttpModuleHandleListener listener){
		
		Book data = new Book();
		
		String url = null;
		List<NameValuePair> pairs = new ArrayList<NameValuePair>(); 
		url = URLS.getApiUrl()+"h="+"BJDuShuTxtRandomBookHandler";
		
		handle(url, pairs, listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {

				try {
					 BookListData bookdata = new  BookListData();
					
					BookList booklst = ETMan.getMananger().getGson()
							.fromJson(http_content, BookList.class);
					 
					bookdata.setDatas(booklst.getNovels());
					return bookdata;
				}
				catch(Exception e){
					return null;
				}
			}

		});
	}

	/** 根据关键字搜索书籍 */
	public void queryBook(String k, int page,
			HttpModuleHandleListener listener) {
		// The keyword and page travel in the form body, while salt and token are added to the URL.
		String url = URLS.getApiUrl() + "h=" + "BJDuShuQueryBookByKeywordTHandler";
		List<NameValuePair>   data = new ArrayList<NameValuePair>();
		try {
			data.add(new BasicNameValuePair("k", URLEncoder.encode(k,"utf-8")));

			data.add(new BasicNameValuePair("page", String.valueOf(page)));
		} catch (UnsupportedEncodingException e) {
		}
		String salt = System.currentTimeMillis() +"";
		// The token is signed over the raw keyword, not its encoded form.
		String token = RequestSigner.sign(ETApplication.getInstance(), "",k, salt);
		url+="&salt="+salt;
		url+= "&token="+token;

		handle(url, data, listener,
				new IHttpJsonConvert() {

					@Override
					public Object convert(String http_content) {

						try {
							BookListData bookdata = new BookListData();

							BookList booklst = ETMan.getMananger().getGson()
									.fromJson(http_content, BookList.class);

							bookdata.setDatas(booklst.getNovels());
							return bookdata;
						} catch (Exception e) {
							return null;
						}
					}

				});
	}

	/**
	 * Empty content is never written. The chapter file is named by cid, so id "12" and cid 5 write
	 * BOOK_PATH/12/5.
	 */
	public void putCacheChapterContent(String id, Long cid,
			String content) {
		checkCacheBase();
		if (TextUtils.isEmpty(content) && TextUtils.isEmpty(content)) {
			return;
		}
		File file = new File(BOOK_PATH + "/" + id);
		if (!file.exists()) {
			file.mkdirs();
		}
		File cacheFile = new File(file, "" + cid);
		FileUtil.writeFileString(content, cacheFile.getAbsolutePath());

	}

	/**
	 * Checks the same BOOK_PATH/bookId/chapterId file putCacheChapterContent writes, and creates
	 * the book directory as a side effect.
	 */
	public boolean isExistBookChapterCache(String bookId, Long chapterId) {
		File file = new File(BOOK_PATH + "/" + bookId);
		if (!file.exists()) {
			file.mkdirs();
		}
		File cacheFile = new File(file, "" + chapterId);
		return cacheFile.exists();
	}


	/**
	 * Uses bookChapter.getChapter() as the file name, so it finds the file only when that value
	 * equals the cid used when writing.
	 */
	public boolean existCacheChapterContentFile(String bookId, BookChapter bookChapter) {
		File cacheFile = new File(BookDataMan.getBookPath(bookId), ""
				+ bookChapter.getChapter());
		return cacheFile.exists();
	}

	/**
	 * Copies the cached text onto bookChapter only when it is non-empty; the string read is
	 * returned in either case.
	 */
	public String getCacheChapterContent(String bookId,BookChapter bookChapter) {
		File cacheFile = new File(BookDataMan.getBookPath(bookId), ""
				+ bookChapter.getChapter());
		String cache = FileUtil.getStrByFile(cacheFile.getAbsolutePath());
		if (!TextUtils.isEmpty(cache)) {
			bookChapter.setContent(cache);
		}
		return cache;
	}

	/**
	 * Category results are cached per request url under "dushu_book_by_category_"; the array is
	 * rebuilt into Book objects through the same "datas" reflection step as getBookMarks.
	 */
	public List<Book> loadCacheBooks(String url) {
		String j = getPref("dushu_book_by_category_"
				+url, "");
		List<Book> books = new ArrayList<Book>();
		if (!TextUtils.isEmpty(j)) {
			List<Object> retList = ETMan.getMananger().getGson()
					.fromJson(j, List.class);
			Map<String, Object> hashmap = new HashMap<String, Object>();
			hashmap.put("datas", retList);

			books = ReflectionUtil.fillMapByReflect(Book.class, hashmap);
		}
		return books;
	}

	/**
	 * Replaces the whole cached list for that url.
	 */
	public void saveBooks(String url, List<Book> books) {
		String j = ETMan.getMananger().getGson().toJson(books);

		savePref("dushu_book_by_category_" + url, j);
	}


	public void listHotwords(HttpModuleHandleListener listener) {
		HashMap<String, Integer> selfPostParams = new HashMap<String, Integer>();
		// The request data is an empty map, so the body carries only the common and generated
		// parameters.
		handle(URLS.getApiUrl()
				+ "&h=BJDhuShuQueryBookHotWordHandler", selfPostParams,
				listener, new IHttpJsonConvert() {

					@Override
					public Object convert(final String json) {
						List<BookCategoryItem> cates = null;
						try {
							// The reply is parsed into a generic map that
							// ReflectionUtil.fillMapByReflect turns into BookCategoryItem objects.
							cates = ReflectionUtil.fillMapByReflect(
									BookCategoryItem.class,
									ETMan.getMananger().getGson()
											.fromJson(json, HashMap.class));
							// The raw JSON is saved to "novelbook_hotwords" on a background
							// thread, only after the reflection step succeeds.
							ThreadHelper.run(new ThreadHelper.BackThreadListener() {

								@Override
								public void background() {
									SuperDataMan.savePref("novelbook_hotwords", json);
								}
							});
						} catch (Exception e) {
							// A parse failure yields an empty list instead of null.
							cates = new ArrayList<BookCategoryItem>();
						}
						return cates;
					}
				});
	}
	
	public void pullQueryRelativeWord(String keywords, HttpModuleHandleListener listener) {
		String url = URLS.getApiUrl() + "h=BJDuShuQueryRelevantKeywordsHandler";

		List<NameValuePair>   params = new ArrayList<NameValuePair>();
		// The keyword parameter is only added when keywords is non-empty; an encoding error also
		// leaves it out, so the request goes without it.
		if(!TextUtils.isEmpty(keywords)){
			try {
				params.add(new BasicNameValuePair("keyword", URLEncoder.encode(keywords,"utf-8")));
			} catch (Exception e) {
			}
		}
		

		handle(url, params, listener, new IHttpJsonConvert() {

			@Override
			public Object convert(String http_content) {
				// Any parse error makes the result null; otherwise it is the RelativeKeywords
				// object Gson built.
				RelativeKeywords data;
				try {
					data = ETMan.getMananger().getGson()
							.fromJson(http_content, RelativeKeywords.class);
				} catch (Exception e) {
					data = null;
				}
				return data;
			}

		});
	}
	
	
}
