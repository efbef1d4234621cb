/*
 * Grid adapter that shows each Book as a cover image and title, with either its update date or a
 * completed label. Row views are reused through a ViewHolder kept in the view's tag. getView
 * inflates a row only when no recycled view is passed in, then rebinds every field for the current
 * position. The owning screen refreshes the grid through addBooks, which replaces the whole
 * backing list and notifies the grid.
 */
package com.tormevex.tbook.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;
import com.tormevex.tbook.R;
import com.tormevex.tbook.online.data.Book;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookIndexAdapter<T> extends AbstractListAdapter<Book> {

    private Map<String, Boolean> bookEditMap = new HashMap<String, Boolean>();

    private TextView editTitle;

    public BookIndexAdapter(Context context, List<Book> books) {
        super(context, books);
    }

    public void setEditTitle(TextView editTitle) {
        this.editTitle = editTitle;
    }

    public void setEditable(boolean edit) {

    }

    public boolean isEditable() {
        return false;
    }

    public View createView(int position, ViewGroup viewgroup) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(com.tormevex.tbook.R.layout.rbook_bookitem_row,
                viewgroup, false);
        return view;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder lookups run only when a row is freshly inflated. A recycled view already carries
        // its holder in its tag, so the tag must be set before the view can be reused.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder.title = ((TextView) convertView
                        .findViewById(com.tormevex.tbook.R.id.title));
                holder.mainimage = ((BookView) convertView
                        .findViewById(com.tormevex.tbook.R.id.mainimage));
                holder.title2 = ((TextView) convertView
                        .findViewById(com.tormevex.tbook.R.id.title2));
                holder.updateBtn = ((TextView) convertView
                        .findViewById(com.tormevex.tbook.R.id.updateBtn));
                holder.timeInfo = ((TextView) convertView
                        .findViewById(com.tormevex.tbook.R.id.timeInfo));
                convertView.setTag(holder);
            }
        }
        Book book = this.getItem(position);
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            String title = book.getTitle();
            holder.title.setText(title);

            // The update badge is hidden first and shown again only for new-message type 1. This
            // way a recycled row never keeps the badge of the book it showed before.
            if (holder.updateBtn != null)
                holder.updateBtn.setVisibility(View.GONE);
            ImageManager.bindImage(holder.mainimage, book.getMainImage());

            // 如果是第一个，则特殊处理
            if (position == 0)
                holder.mainimage.setIsFirstItem(true);


            // The second title line is hidden for every row in this grid.
            holder.title2.setVisibility(View.GONE);

            if (holder.updateBtn != null && book.getNewMsgType() == 1)
                holder.updateBtn.setVisibility(View.VISIBLE);

            if (holder.timeInfo != null) {
                // A missing update time becomes 0 before formatting, so TimeUtils.getDateStr
                // receives the epoch value instead of null.
                Long updateTime = book.getUpdateTime();

                if (updateTime == null)
                    updateTime = 0l;
                holder.timeInfo
                        .setText(TimeUtils.getDateStr(updateTime));

                // For a completed book, this label replaces the date text set just above. The
                // comparison ignores case, and a null book type simply does not match.
                if ("完结".equalsIgnoreCase(book.getBookType())) {
                    holder.timeInfo.setText("完结");
                }

                holder.timeInfo.setVisibility(View.VISIBLE);
            }

        }

        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView title2;
        BookView mainimage;
        TextView updateBtn;
        TextView timeInfo;
    }

    /**
     * 替换列表数据
     */
    public void addBooks(List<Book> news) {
        // Replaces the whole list; a null list leaves it empty.
        this.items.clear();
        if (news != null) {
            this.items.addAll(news);
        }
        notifyDataSetChanged();
    }

}
