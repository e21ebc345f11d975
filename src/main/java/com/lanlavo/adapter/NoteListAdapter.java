/*
 * Binds a list of notes to list rows. getCount sizes the list, and getView inflates
 * adapter_note_item only when no recycled row is given, then fills the row's two text views from
 * the note at that position. setNoteList swaps the whole list but does not call
 * notifyDataSetChanged, so a caller that swaps it has to notify the list view before the rows
 * change.
 */
package com.lanlavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlavo.R;
import com.lanlavo.model.Note;

import java.util.ArrayList;

/**
 * The short note list on the map's note screen: one row per note with its text and time.
 */
public class NoteListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Note> noteList;

	public NoteListAdapter(Context context) {
		super();
		mInflater = LayoutInflater.from(context);
		// Starts empty, so a new adapter reports 0 rows before any setNoteList call.
		noteList = new ArrayList<Note>();
	}

	/**
	 * Keeps the given list by reference; a null list shows no rows.
	 */
	public void setNoteList(ArrayList<Note> noteList) {
		this.noteList = noteList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks getView for no rows.
		return noteList == null ? 0 : noteList.size();
	}

	@Override
	public Object getItem(int position) {
		return noteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index is used as the id, not the note's id, so ids shift whenever the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder in its tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with attachToRoot false keeps the row layout's params without adding
			// the row to the list itself.
			convertView = mInflater.inflate(R.layout.adapter_note_item, parent,
					false);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.contentTextView);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.timeTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Note note = noteList.get(position);
		holder.contentTextView.setText(note.getContent());
		holder.timeTextView.setText(note.getTime());
		return convertView;
	}

	class ViewHolder {
		private TextView contentTextView;
		private TextView timeTextView;
	}
}
