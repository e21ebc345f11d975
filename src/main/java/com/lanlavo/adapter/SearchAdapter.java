/*
 * Shows one row per entry of the list passed to setGlobalList, each row holding that entry's
 * title. Until setGlobalList is called there is no list, and getCount treats that null as no rows.
 */
package com.lanlavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlavo.R;
import com.lanlavo.model.Global;

import java.util.ArrayList;

/**
 * Rows of SearchActivity: one per "more services" entry, showing its title.
 */
public class SearchAdapter extends BaseAdapter {

	/**
	 * Null until setGlobalList, because the constructor creates no empty list.
	 */
	private ArrayList<Global> globalList;
	private LayoutInflater mInflater;

	public SearchAdapter(Context mContext) {
		mInflater = LayoutInflater.from(mContext);
	}

	public void setGlobalList(ArrayList<Global> globalList) {
		this.globalList = globalList;
	}

	@Override
	public int getCount() {
		return globalList != null ? globalList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return globalList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated; a recycled row is reused as it is.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_list_item_layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.searchTextView)).setText(globalList.get(position)
				.getTitle());
		// The text view is looked up again on every call, since no holder is kept in the row's
		// tag.
		return convertView;
	}
}
