/*
 * Handles the reply to a book mall request for the fragment it holds. On a non-empty reply it
 * caches the data through ThreadHelper, fills the fragment's top list from the first category,
 * then turns each later category into a header row plus rows of three books for showBooks. The
 * fragment's refreshing state is turned off on failure, on success and on an empty or null reply
 * alike.
 */
package com.fennovan.qbread;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.tbook.online.Books;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BookMall;
import com.tormevex.tbook.online.data.BookMallCategory;

import java.util.ArrayList;
import java.util.List;

class MallResultListener implements HttpModuleHandleListener {
	final BookTopByMaleFragment mallFragment;

	MallResultListener(BookTopByMaleFragment bookTopByMaleFragment) {
		mallFragment = bookTopByMaleFragment;
	}

	@Override
	public void onFail(Object req, String error) {
		this.mallFragment.refreshLayout.setRefreshing(false);
	}

	@Override
	public void onComplete(Object req, Object res) {
		BookMall data = (BookMall) res;
		// A null reply or one with no categories leaves the lists untouched; only the refreshing
		// state below is reset.
		if (data != null && data.getDatas() != null && !data.getDatas().isEmpty()) {
			ThreadHelper.run(new CacheMallTask(this, data));

			// 第一个分类的书籍用于顶部列表
			this.mallFragment.bookIds.clear();
			if (data.getDatas().get(0).getBookIds() != null)
				this.mallFragment.bookIds.addAll(data.getDatas().get(0).getBookIds());
			
			this.mallFragment.listAdapter.notifyDataSetChanged();
			this.mallFragment.gridAdapter.refreshDrawableState();
			this.mallFragment.gridAdapter.requestLayout();
			this.mallFragment.gridAdapter.notifyDataSetChanged();

			// 其余分类：先放一个分类头，再按每行三本分组，最后一行用空书补齐
			List<BookMallCategory> cts = data.getDatas();
			List<Books> bbList = new ArrayList<Books>();
			for (int i = 1; i < cts.size(); i++) {
				BookMallCategory ct = cts.get(i);
				List<Book> ids = ct.getBookIds();
				Books b = new Books();
				b.setShowType(ct.getShowType());
				b.setType(ct.getType());
				bbList.add(b);
				if (ids != null && !ids.isEmpty()) {
					// For 7 books, j takes 0, 3 and 6, giving rows of 3, 3 and 1 books.
					for (int j = 0; j < ids.size(); j+=3) {
						b = new Books();
						b.getBooks().add(ids.get(j));
						if(j+1 < ids.size()) b.getBooks().add(ids.get(j+1));
						if(j+2 < ids.size()) b.getBooks().add(ids.get(j+2));
						bbList.add(b);
					}
					// b is now the last row; with 1 book less is 2 and two blank Book objects are
					// appended, so every book row holds exactly three entries; a full row gives
					// less 0 and the loop adds nothing.
					int less = 3-b.getBooks().size();
					
					for (int j = less;j>0 ;j--) {
						b.getBooks().add(new Book());
					}
				}
			}
			mallFragment.showBooks(bbList);
		}
		this.mallFragment.refreshLayout.setRefreshing(false);
	}
}
