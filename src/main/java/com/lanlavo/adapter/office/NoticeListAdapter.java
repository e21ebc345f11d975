/*
 * Feeds a list of notices into a list view, one inflated row per notice showing its title, its
 * time followed by a "published" suffix, and a read flag. The read state is looked up per row in
 * the application's configuration by notice id, so the context given to the constructor must be an
 * Activity whose application is a WQApplication.
 */
package com.lanlavo.adapter.office;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlavo.R;
import com.lanlavo.WQApplication;
import com.lanlavo.model.Notice;

import java.util.ArrayList;

public class NoticeListAdapter extends BaseAdapter {

    private LayoutInflater inflater; // 视图容器
    private Context mContext;
    /**
     * Backing list; getCount reads its size and getView indexes it by row position, so every
     * position below getCount must hold a notice.
     */
    private ArrayList<Notice> noticeList = new ArrayList<Notice>();

    public NoticeListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        mContext = context;
    }

    public ArrayList<Notice> getNoticeList() {
        return noticeList;
    }

    /**
     * The passed list replaces the held one by reference, so later changes by the caller show up
     * here; an old list other than the one passed is cleared before it is dropped.
     */
    public void setNoticeList(ArrayList<Notice> noticeList) {
        if (this.noticeList != noticeList) {
            this.noticeList.clear();
        }
        this.noticeList = noticeList;
    }

    /**
     * Appends to whichever list is held now, which after setNoticeList is the caller's own list;
     * the view is redrawn only once the adapter is notified.
     */
    public void addNoticeList(ArrayList<Notice> noticeList) {
        this.noticeList.addAll(noticeList);
    }

    @Override
    public int getCount() {
        return noticeList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching gives the row the parent's layout
            // params while the list view still adds the row itself.
            view = inflater.inflate(R.layout.notice_list_item, viewGroup, false);
            holder.titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            holder.sendTimeTextView = (TextView) view.findViewById(R.id.sendTimeTextView);
            holder.flagTextView = (TextView) view.findViewById(R.id.flagTextView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.titleTextView.setText(noticeList.get(position).getTitle());
        holder.sendTimeTextView.setText(noticeList.get(position).getTime() + "发布");
        // The flag is read from configuration on every bind, so a notice marked read elsewhere
        // shows as read the next time its row is drawn.
        if (((WQApplication) ((Activity) mContext).getApplication()).getWQConfig().getNoticeIsRead(noticeList.get(position).getId())) {
            holder.flagTextView.setText("已阅");
            holder.flagTextView.setTextColor(((Activity)mContext).getResources().getColor(R.color.common_text_color));
        } else {
            // a recycled row of a read notice must not keep its flag
            holder.flagTextView.setText("");
        }
        return view;
    }

    class ViewHolder {
        private TextView titleTextView;
        private TextView sendTimeTextView;
        private TextView flagTextView;
    }
}
