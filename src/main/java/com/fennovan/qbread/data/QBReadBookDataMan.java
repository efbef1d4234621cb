/*
 * Builds request URLs for hot words, tag search, default books, complete-novel index, top charts
 * and the book mall, and sends each built URL through the inherited handle method with a request
 * object, the caller's listener and a converter for the JSON reply. Converters either parse
 * straight into a model class with the shared Gson instance or parse into a HashMap and fill a
 * typed list by reflection. Parse failures are swallowed: the hot-word converter returns an empty
 * list, the others return null. Three converters also save the raw reply text to preferences on a
 * background task, under a fixed key each.
 */
package com.fennovan.qbread.data;

import com.google.gson.JsonSyntaxException;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.tbook.online.BookCategoryItem;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BookMall;
import com.tormevex.tbook.online.data.BooksList;
import com.tormevex.tbook.online.data.URLS;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QBReadBookDataMan extends SuperDataMan {

	/**
	 * Single shared instance, created lazily by getInstance; the private constructor keeps other
	 * classes from creating more.
	 */
	private static QBReadBookDataMan instance = null;

	private QBReadBookDataMan() {

	}

	/**
	 * Synchronized so two threads calling at once cannot both see null and build separate
	 * instances.
	 */
	public synchronized static QBReadBookDataMan getInstance() {
		if (instance == null) {
			instance = new QBReadBookDataMan();
		}
		return instance;
	}

	public void listHotwords(HttpModuleHandleListener httpModuleHandleListener) {
		// The request map is sent empty; the handler name in the URL selects the data.
		Map<String, Object> req = new HashMap<String, Object>();
		String url = URLS.getApiUrl() + "&h=BJDhuShuQueryBookHotWordByQBReadHandler";
		handle(url, req, httpModuleHandleListener, new IHttpJsonConvert() {
			@Override
			public Object convert(final String res) {
				List<BookCategoryItem> list;
				try {
					// Parses to a raw map first, then fillMapByReflect builds the BookCategoryItem
					// list from it.
					HashMap map = ETMan.getMananger().getGson().fromJson(res, HashMap.class);
					list = ReflectionUtil.fillMapByReflect(BookCategoryItem.class, map);
					// Reached only when parsing succeeded, since any exception above skips it, so
					// only parseable replies are saved.
					ThreadHelper.run(new ThreadHelper.BackThreadListener() {
						@Override
						public void background() {
							savePref("novelbook_hotwords", res);
						}
					});
				} catch (Exception e) {
					// Any failure yields an empty list rather than null, unlike the other
					// converters here.
					list = new ArrayList<BookCategoryItem>();
				}
				return list;
			}
		});
	}

	/**
	 * 搜索书籍
	 * 
	 * @param keyword
	 * @param sp
	 * @param num
	 * @param queryBooksfromSearch
	 */
	public void queryBooksByTags(String keyword, int sp, int num, HttpModuleHandleListener queryBooksfromSearch) {
		Book book = new Book();
		String url;
		try {
			// The keyword is URL-encoded as UTF-8; num is sent as the page parameter and sp as
			// type.
			url = URLS.getApiUrl() + "h=BJDuShuQueryBookByTagsHandler&page=" + num + "&type=" + sp + "&k="
					+ URLEncoder.encode(keyword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this branch is not expected; if reached, the listener
			// gets onFail with null request and null error and nothing is sent.
			queryBooksfromSearch.onFail(null, null);
			return;
		}

		handle(url, book, queryBooksfromSearch, new IHttpJsonConvert() {

			@Override
			public Object convert(String res) {
				Object obj = null;
				try {
					// Only malformed JSON is caught here; it leaves obj null for the listener.
					obj = ETMan.getMananger().getGson().fromJson(res, BooksList.class);
				} catch (JsonSyntaxException e) {
				}
				return obj;
			}

		});
	}

	/**
	 * 拉取默认首页书籍
	 * 
	 * @param pullDefaultIndexBooks
	 */
	public void pullDefaultIndexBooks(HttpModuleHandleListener pullDefaultIndexBooks) {
		Book book = new Book();
		String url = URLS.getApiUrl() + "h=DuShuQueryDefaultBooksQBReadHandler";
		handle(url, book, pullDefaultIndexBooks, new IHttpJsonConvert() {
			@Override
			public Object convert(String res) {
				List<Book> list = null;
				try {
					HashMap map = ETMan.getMananger().getGson().fromJson(res, HashMap.class);
					// Any exception during parsing or filling leaves list null.
					list = ReflectionUtil.fillMapByReflect(Book.class, map);
				} catch (Exception e) {

				}
				return list;
			}
		});
	}

	/**
	 * 根据小说分类标签查询其下书籍
	 */
	public void pullQuanbenIndexByCode(String keyWord, HttpModuleHandleListener httpModuleHandleListener) {
		// The code value is appended to the URL as given, without encoding.
		String url = URLS.getApiUrl() + "h=DuShuQuanbenIndexByCodeHandler&code=" + keyWord;

		handle(url, new Object(), httpModuleHandleListener, new IHttpJsonConvert() {
			@Override
			public Object convert(final String res) {
				List<QBIndexItem> list = null;
				try {
					HashMap map = ETMan.getMananger().getGson().fromJson(res, HashMap.class);
					// Same map-then-reflection parse as the hot-word converter, but failures
					// return null and nothing is cached.
					list = ReflectionUtil.fillMapByReflect(QBIndexItem.class, map);

				} catch (Exception e) {

				}
				return list;
			}
		});
	}

	/**
	 * 全本小说首页
	 * 
	 * @param httpModuleHandleListener
	 */
	public void pullQuanbenIndex(HttpModuleHandleListener httpModuleHandleListener) {
		String url = URLS.getApiUrl() + "h=DuShuQuanbenIndexHandler";
		handle(url, new Object(), httpModuleHandleListener, new IHttpJsonConvert() {
			@Override
			public Object convert(final String res) {
				List<QBIndexItem> list = null;
				try {
					HashMap map = ETMan.getMananger().getGson().fromJson(res, HashMap.class);
					list = ReflectionUtil.fillMapByReflect(QBIndexItem.class, map);
					// Saved under its own preference key, separate from the hot-word and top-chart
					// caches.
					ThreadHelper.run(new ThreadHelper.BackThreadListener() {
						@Override
						public void background() {
							savePref("quanben_index_cache", res);
						}
					});
				} catch (Exception e) {

				}
				return list;
			}
		});
	}

	/**
	 * Fetches books for a given code, parsed into Book objects by reflection, without caching the
	 * reply.
	 */
	public void pullTopByCode(String keyword, HttpModuleHandleListener httpModuleHandleListener) {
		String url = URLS.getApiUrl() + "h=BJDDuShuQBReadByCodeHandler&code=" + keyword;
		handle(url, new Object(), httpModuleHandleListener, new IHttpJsonConvert() {
			@Override
			public Object convert(final String res) {
				List<Book> list = null;
				try {
					HashMap map = ETMan.getMananger().getGson().fromJson(res, HashMap.class);
					list = ReflectionUtil.fillMapByReflect(Book.class, map);
				} catch (Exception e) {

				}
				return list;
			}
		});
	}

	/**
	 * Fetches the book mall for a type; the reply is parsed directly into a BookMall, which is
	 * null when parsing fails.
	 */
	public void pullBookMall(String type, HttpModuleHandleListener httpModuleHandleListener) {
		Book book = new Book();
		String url = URLS.getApiUrl() + "h=BJDuShuQueryBookIndexByQBReadHandler&type=" + type;
		handle(url, book, httpModuleHandleListener, new IHttpJsonConvert() {
			@Override
			public Object convert(final String res) {
				BookMall obj = null;
				try {
					obj = ETMan.getMananger().getGson().fromJson(res, BookMall.class);
				} catch (Exception e) {

				}
				return obj;
			}
		});
	}

	/**
	 * Fetches the top chart as QBIndexItem entries and saves the raw reply to preferences only
	 * when parsing succeeds.
	 */
	public void pullTop(HttpModuleHandleListener httpModuleHandleListener) {
		String url = URLS.getApiUrl() + "h=BJDDuShuQBReadTopHandler";
		handle(url, new Object(), httpModuleHandleListener, new IHttpJsonConvert() {
			@Override
			public Object convert(final String res) {
				List<QBIndexItem> list = null;
				try {
					HashMap map = ETMan.getMananger().getGson().fromJson(res, HashMap.class);
					list = ReflectionUtil.fillMapByReflect(QBIndexItem.class, map);
					ThreadHelper.run(new ThreadHelper.BackThreadListener() {
						@Override
						public void background() {
							savePref("xiaoshuowang_top_cache", res);
						}
					});
				} catch (Exception e) {

				}
				return list;
			}
		});
	}
}
