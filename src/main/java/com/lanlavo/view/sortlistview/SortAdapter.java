package com.lanlavo.view.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanlavo.R;
import com.lanlavo.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the contact picker, sorted by PinyinComparator: the first contact of each letter shows
 * the letter above it, and each row's check box marks the contact selected (only one at a time
 * in single model). A section is the letter's char, as SideBar reports it.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private final Context mContext;
	private List<Contact> mList;
	private final List<String> mLetters = new ArrayList<String>();
	private boolean mSingleModel;

	public SortAdapter(Context context, List<Contact> list) {
		mContext = context;
		setList(list);
	}

	private void setList(List<Contact> list) {
		mList = list;
		mLetters.clear();
		for (Contact contact : list) {
			mLetters.add(PinyinComparator.sortLetter(contact));
		}
	}

	/** Shows another list, such as the contacts that match the search text. */
	public void updateListView(List<Contact> list) {
		setList(list);
		notifyDataSetChanged();
	}

	public void setSingleModel(boolean singleModel) {
		mSingleModel = singleModel;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contacts_list_item, parent,
					false);
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.label);
			holder.name = (TextView) convertView.findViewById(R.id.contact_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Contact contact = mList.get(position);
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.label.setText(mLetters.get(position));
			holder.label.setVisibility(View.VISIBLE);
		} else {
			holder.label.setVisibility(View.GONE);
		}
		holder.name.setText(contact.getName());
		holder.checkBox.setChecked(contact.isSelected());
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean selected = ((CheckBox) v).isChecked();
				if (mSingleModel && selected) {
					for (Contact other : mList) {
						other.setSelected(false);
					}
				}
				contact.setSelected(selected);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/** The first position whose letter is the given char, or -1. */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < mLetters.size(); i++) {
			if (mLetters.get(i).charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return mLetters.get(position).charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	private static class ViewHolder {
		TextView label;
		TextView name;
		CheckBox checkBox;
	}
}
