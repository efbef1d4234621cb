/*
 * Shows one channel's book mall as a list with two fixed headers, a title and the top-list row,
 * above the category rows. onCreateView builds the views and feeds any cached mall through a
 * MallResultListener. It then calls onRefresh, which pulls a fresh mall from QBReadBookDataMan
 * with another MallResultListener. The fragment holds the shared state: rows backs BookAdapter and
 * bookIds backs BookGrid, and each redraws only when its notifyDataSetChanged runs.
 */
package com.fennovan.qbread;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovan.qbread.data.QBReadBookDataMan;
import com.tormevex.base.util.ImageManager;
import com.tormevex.tbook.R;
import com.tormevex.tbook.online.BookForwardHelper;
import com.tormevex.tbook.online.Books;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BookDataMan;
import com.tormevex.tbook.online.data.BookMall;

import java.util.ArrayList;
import java.util.List;

/**
 * The book mall of one channel: the top list, then each category as a header row and rows of
 * three books. The mall cached last time shows first, then the fresh one; a swipe pulls it again.
 */
public class BookTopByMaleFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Field initializers run top to bottom, so type is set before cacheKey reads it, giving
	 * "qbread_mall_male"; reassigning type later leaves cacheKey unchanged.
	 */
	private String type = "male";
	String cacheKey = "qbread_mall_" + type;

	SwipeRefreshLayout refreshLayout;
	/** The top list: the first category's books. */
	List<Book> bookIds = new ArrayList<Book>();
	/**
	 * A LinearLayout used as a list header, not a list adapter; it rebuilds its cells from bookIds
	 * when its own notifyDataSetChanged runs.
	 */
	BookGrid gridAdapter;
	BookAdapter listAdapter;
	private List<Books> rows = new ArrayList<Books>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rbook_mall, container, false);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(R.color.main_color);

		ListView listView = (ListView) view.findViewById(R.id.listView);
		TextView topTitle = (TextView) inflater.inflate(R.layout.rbook_mall_category_row, listView, false);
		topTitle.setText("排行");
		// Headers are added before setAdapter, which older Android releases require. isSelectable
		// false keeps the title from acting as a list item. With two headers, list position 2 is
		// rows index 0.
		listView.addHeaderView(topTitle, null, false);
		gridAdapter = new BookGrid(getActivity());
		listView.addHeaderView(gridAdapter, null, false);
		listAdapter = new BookAdapter();
		listView.setAdapter(listAdapter);

		BookMall cached = BookDataMan.getBookDataMan().getCacheBookMall(cacheKey);
		// The cached mall goes through the same listener as a pull, with a null request, so cached
		// and pulled malls take one path; the pull below still runs and replaces it.
		if (cached != null)
			new MallResultListener(this).onComplete(null, cached);
		onRefresh();
		return view;
	}

	@Override
	public void onRefresh() {
		// Needed because onCreateView calls onRefresh directly, when no swipe has turned the
		// spinner on.
		refreshLayout.setRefreshing(true);
		QBReadBookDataMan.getInstance().pullBookMall(type, new MallResultListener(this));
	}

	/** Shows the category rows MallResultListener built. */
	void showBooks(List<Books> books) {
		// Refilling the same list instead of swapping it keeps BookAdapter reading rows; notifying
		// only after the refill keeps the list's count in step.
		rows.clear();
		rows.addAll(books);
		listAdapter.notifyDataSetChanged();
	}

	/** One book: cover and title, a tap opens its detail; a blank padding book shows nothing. */
	final void bindBook(View cell, Book book) {
		// INVISIBLE rather than GONE keeps the blank cell's space, so the other cells in its row
		// keep their positions.
		cell.setVisibility(book.getId() == null ? View.INVISIBLE : View.VISIBLE);
		((TextView) cell.findViewById(R.id.title)).setText(book.getTitle());
		ImageManager.bindImage((ImageView) cell.findViewById(R.id.mainimage), book.getMainImage());
		// Set on every bind, because a recycled cell still carries its previous book's listener.
		cell.setOnClickListener(new BookClickListener(listAdapter, book));
	}

	/** The top list in one row. */
	class BookGrid extends LinearLayout {

		BookGrid(Context context) {
			super(context);
		}

		void notifyDataSetChanged() {
			// Each call discards the old cells and inflates one new cell per book, with no reuse.
			removeAllViews();
			for (Book book : bookIds) {
				View cell = LayoutInflater.from(getContext()).inflate(R.layout.rbook_book_cell, this, false);
				bindBook(cell, book);
				addView(cell);
			}
		}
	}

	/** The rows: a category header (no books) or three books. */
	class BookAdapter extends BaseAdapter {
		final BookTopByMaleFragment mallFragment = BookTopByMaleFragment.this;
		/**
		 * getView binds cells[i] to the row's book i, so a books row needs at least three books;
		 * any past the third are not shown.
		 */
		private final int[] cells = {R.id.book1, R.id.book2, R.id.book3};

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 is a header row and type 1 a books row. The ListView recycles a view only
			// into a row of the same type, so convertView matches the layout its branch expects.
			return rows.get(position).getBooks().isEmpty() ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Books row = rows.get(position);
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			if (row.getBooks().isEmpty()) {
				if (convertView == null)
					convertView = inflater.inflate(R.layout.rbook_mall_category_row, parent, false);
				((TextView) convertView).setText(row.getShowType());
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BookForwardHelper.toQueryCategoryBookActivity(getActivity(), row.getType(), row.getShowType());
					}
				});
				return convertView;
			}
			if (convertView == null)
				convertView = inflater.inflate(R.layout.rbook_mall_books_row, parent, false);
			for (int i = 0; i < cells.length; i++)
				bindBook(convertView.findViewById(cells[i]), row.getBooks().get(i));
			return convertView;
		}
	}
}
