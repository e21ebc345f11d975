/*
 * Shows a list of strings, one per row, in the notepad_list_item layout. setMarkList replaces the
 * whole list, and getView writes the string at the row's position into the row's content_text
 * view.
 */
package com.lanlavo.adapter.office;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlavo.R;

import java.util.ArrayList;

/**
 * The notepad lines (便笺) added to a note, one row each, inside the note's row.
 */
public class NotePadAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> markList;

	public NotePadAdapter(Context context) {
		super();
		inflater = LayoutInflater.from(context);
		// Starts empty, so a new adapter shows no rows before setMarkList is called.
		markList = new ArrayList<String>();
	}

	/**
	 * Notes without notepad lines pass null, which shows no rows.
	 */
	public void setMarkList(ArrayList<String> markList) {
		this.markList = markList;
	}

	@Override
	public int getCount() {
		return markList == null ? 0 : markList.size();
	}

	@Override
	public Object getItem(int position) {
		return markList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The strings have no ids of their own, so the position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; only its text is replaced below, and its view is looked up
		// again each time.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notepad_list_item, parent,
					false);
		}
		TextView markTextView = (TextView) convertView
				.findViewById(R.id.content_text);
		markTextView.setText(markList.get(position));
		return convertView;
	}
}
