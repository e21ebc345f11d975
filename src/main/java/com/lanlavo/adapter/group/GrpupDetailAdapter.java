/*
 * Feeds a ListView of six fixed labelled rows (name, type, address, phone, person in charge,
 * services) whose values come from a string map keyed by row index. Callers fill the map through
 * addData before the list draws. getView then shows each mapped value and also copies it into
 * moreListValue, so that array only holds values for rows that have been drawn.
 */
package com.lanlavo.adapter.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavo.R;

import java.util.HashMap;

public class GrpupDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Row labels; their length sets getCount, so moreListValue and the keys passed to addData must
	 * line up with these six indices.
	 */
	public String[] moreList = new String[]{"名称","类型","地址","电话","负责人","服务项目"};
	public String[] moreListValue = new String[]{"","","","","",""};
	public HashMap<String,String> map;
	private boolean editModel;
	String headId;

	public GrpupDetailAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		map = new HashMap<String, String>();
	}

	public String getHeadId() {
		return headId;
	}

	public void setHeadId(String headId) {
		this.headId = headId;
	}

	/**
	 * The key must be the decimal row index: addData("3", v) fills the phone row, while a key such
	 * as "6" or "name" is stored but never shown.
	 */
	public void addData(String key, String data) {
		map.put(key, data);
	}


	public int getCount() {
		return moreList.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adapter_group_item, parent, false);

			mViewHolder = new ViewHolder();
			mViewHolder.nameTextView = (TextView) convertView
					.findViewById(R.id.nameTextView);
			mViewHolder.arrow = (ImageView) convertView
					.findViewById(R.id.arrow);
			mViewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			
			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The lookup uses the position as a string, matching the keys addData expects, and a found
		// value is also cached in moreListValue[position].
		if (map.containsKey(String.valueOf(position))) {
			mViewHolder.content.setText(map.get(String.valueOf(position)));
			moreListValue[position] = map.get(String.valueOf(position));
		}


		mViewHolder.nameTextView.setText(moreList[position]);

		return convertView;
	}

	public final class ViewHolder {
		public ImageView arrow;
		public TextView nameTextView, content;
	}

	public boolean isEditModel() {
		return editModel;
	}

	public void setEditModel(boolean editModel) {
		this.editModel = editModel;
	}
}
