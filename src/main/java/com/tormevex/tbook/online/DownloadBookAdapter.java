/*
 * List adapter for the downloads screen that mixes two row kinds. Header rows are Books with
 * neither category nor id; book rows show download state. getItemViewType and createView both
 * decide through isHead, so recycled views always match their row kind, and that is why
 * getViewTypeCount returns 2. For each book row, getView reads the downloaded chapter count from
 * BookHSQLDataMan and the downloading or waiting state from BookCacheDataMan. It then sets the
 * status text, progress and operate icon, and attaches click listeners that carry this adapter and
 * the Book.
 */
package com.tormevex.tbook.online;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;
import com.tormevex.tbook.R;
import com.tormevex.tbook.online.data.Book;
import com.tormevex.tbook.online.data.BookCacheDataMan;
import com.tormevex.tbook.online.db.BookHSQLDataMan;

import java.util.List;

public class DownloadBookAdapter extends AbstractListAdapter<Book> {

    public DownloadBookAdapter(Context context, List<Book> news) {
        super(context, news);
    }

    /**
     * Header rows get type 1 and book rows type 0. Every type value must stay below
     * getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        Book book = items.get(position);
        if (isHead(book))
            type = 1;
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public View createView(int position, ViewGroup viewgroup) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = null;

        Book book = items.get(position);

        if (isHead(book)) {
            view = inflater.inflate(
                    com.tormevex.tbook.R.layout.rbook_history_read_day_row,
                    viewgroup, false);
        } else
            view = inflater.inflate(
                    com.tormevex.tbook.R.layout.rbook_download_row, viewgroup,
                    false);
        return view;
    }

    /**
     * A row is a header only when both category and id are null; a book with just one of them
     * missing is treated as a normal book row.
     */
    private boolean isHead(Book book) {
        return (book.getCategory() == null && book.getId() == null);
    }

    /**
     * 更新列表
     */
    public void updateTailNews(List<Book> messages) {
        if (messages != null) {
            this.items.clear();
            this.items.addAll(messages);
        }

        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addNews(List<Book> messages) {
        if (messages != null) {
            this.items.addAll(0, messages);
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        ImageView mainimage;
        TextView title;
        TextView subtitle;
        TextView saveBtn, typeBtn;
        View operateBtn;
        ImageView operateImgBtn;
        SeekBar progressBar;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder.title = ((TextView) convertView
                        .findViewById(com.tormevex.tbook.R.id.title));
                holder.subtitle = ((TextView) convertView
                        .findViewById(com.tormevex.tbook.R.id.subtitle));
                holder.mainimage = ((ImageView) convertView
                        .findViewById(com.tormevex.tbook.R.id.mainimage));
                holder.operateImgBtn = ((ImageView) convertView
                        .findViewById(com.tormevex.tbook.R.id.operateImgBtn));
                holder.operateBtn = convertView
                        .findViewById(com.tormevex.tbook.R.id.operateBtn);
                holder.saveBtn = ((TextView) convertView
                        .findViewById(com.tormevex.tbook.R.id.saveBtn));
                holder.typeBtn = ((TextView) convertView
                        .findViewById(com.tormevex.tbook.R.id.typeBtn));
                holder.progressBar = (SeekBar) convertView
                        .findViewById(R.id.studyProgress);
                convertView.setTag(holder);
            }
        }
        Book book = this.getItem(position);
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();

            // Header rows only get their title; everything below applies to book rows only.
            String title = book.getTitle();

            if (holder.title != null)
                holder.title.setText(title);

            if (!isHead(book)) {
                // c is the number of downloaded chapters; the status text, operate icon and
                // progress below all use it.
                int c = BookHSQLDataMan.getDbDataManager().getBookDownloadCount(
                        book.getId());
                if (holder.subtitle != null) {
                    // The status is picked in order: downloading wins over waiting, and otherwise
                    // the book counts as downloaded. For example, 12 of 40 chapters while
                    // downloading shows the downloading label followed by "12/40".
                    String status = "已下载 ";
                    if (BookCacheDataMan.getBookDataMan().isDownloadingBook(
                            book.getId()))
                        status = "正在下载中 ";
                    else if (BookCacheDataMan.getBookDataMan().isWaitingBook(
                            book.getId()))
                        status = "下载排队中 ";
                    holder.subtitle.setText(status + c + "/"
                            + book.getChapterNum());
                }

                if (holder.mainimage != null) {
                    ImageManager.bindImage(holder.mainimage, book
                            .getMainImage());

                }
                if (holder.saveBtn != null) {
                    holder.saveBtn
                            .setOnClickListener(new DownloadBookSaveClickListener(this, book));

                    BookHSQLDataMan.getDbDataManager().isExistBook(
                            book.getId());
                }

                if (holder.typeBtn != null) {
                    holder.typeBtn.setOnClickListener(new DownloadBookTypeClickListener(this, book));
                    if (TextUtils.isEmpty(book.getType()))
                        holder.typeBtn.setVisibility(View.GONE);
                    else {
                        holder.typeBtn.setText(book.getType());
                        holder.typeBtn.setVisibility(View.VISIBLE);
                    }
                }

                if (holder.operateBtn != null) {
                    holder.operateBtn
                            .setOnClickListener(new DownloadBookOperateClickListener(this, book));

                    // The chapter-count check comes first, so a fully downloaded book shows the
                    // finished icon even if BookCacheDataMan still reports it as downloading.
                    if (c >= book.getChapterNum()) {
                        holder.operateImgBtn
                                .setImageResource(com.tormevex.tbook.R.drawable.download_over);
                    } else if (BookCacheDataMan.getBookDataMan()
                            .isDownloadingBook(book.getId())) {
                        holder.operateImgBtn
                                .setImageResource(com.tormevex.tbook.R.drawable.download_pause);
                    } else
                        holder.operateImgBtn
                                .setImageResource(com.tormevex.tbook.R.drawable.download_start);
                }
                if (holder.progressBar != null) {
                    // Integer percentage, with the divisor forced to 1 when the chapter count is 0
                    // to avoid dividing by zero. For example, 12 of 40 gives 1200 / 40 = 30.
                    int progress = c
                            * 100
                            / (book.getChapterNum() == 0 ? 1 : book
                            .getChapterNum());
                    holder.progressBar.setProgress(progress);
                }
            }
        }

        return convertView;
    }

    public String keyword;

    /**
     * Empties the backing list without calling notifyDataSetChanged, so the caller must notify
     * before the list is drawn again.
     */
    @Override
    public void clear() {
        this.items.clear();
    }

}
