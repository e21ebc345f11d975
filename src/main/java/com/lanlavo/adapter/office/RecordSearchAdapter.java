/*
 * Backs a paged list of notes. setNoteList starts over with a given list, addNoteList appends a
 * later page to it, and getNoteList returns the same list the rows read from. getView fills each
 * row through a ViewHolder kept in the row's tag. It has the shared ImageLoader load the author's
 * head picture, using options built once in the constructor.
 */
package com.lanlavo.adapter.office;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanlavo.R;
import com.lanlavo.model.Note;

import java.util.ArrayList;

/**
 * Rows of the note search results: the author's head and name, the time and the text. Tapping a
 * row opens the note's detail screen (RecordSearchActivity).
 */
public class RecordSearchAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Note> noteList;
	/**
	 * Built once in the constructor and used for every head image.
	 */
	DisplayImageOptions options;

	public RecordSearchAdapter(Context context) {
		super();
		mInflater = LayoutInflater.from(context);
		// Starts with an empty list, so addNoteList can append before any setNoteList call.
		noteList = new ArrayList<Note>();
		// Shows the head drawable while loading, for an empty URL and on failure, caches in memory
		// and on disk, applies EXIF rotation and fades the picture in over 100 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	public ArrayList<Note> getNoteList() {
		// Returns the live list, so changes made through it show up in the rows after the list
		// view is notified.
		return noteList;
	}

	/**
	 * Keeps the given list by reference; addNoteList then appends into that same list.
	 */
	public void setNoteList(ArrayList<Note> noteList) {
		this.noteList = noteList;
	}

	public void addNoteList(ArrayList<Note> noteList) {
		// Appends in place: after setNoteList(page1) and then addNoteList(page2), the rows show
		// page1's notes followed by page2's.
		this.noteList.addAll(noteList);
	}

	@Override
	public int getCount() {
		// A null list counts as no rows.
		return noteList == null ? 0 : noteList.size();
	}

	@Override
	public Object getItem(int position) {
		return noteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index serves as the id, not the note's own id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are found only when a row is first inflated; recycled rows reuse the holder from
		// their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.recordsearch_list_item,
					parent, false);
			holder.headImageView = (ImageView) convertView
					.findViewById(R.id.headImageView);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.nameTextView);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.timeTextView);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.contentTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Note note = noteList.get(position);
		holder.nameTextView.setText(note.getName());
		holder.timeTextView.setText(note.getTime());
		holder.contentTextView.setText(note.getContent());
		// Runs for every bound row, recycled ones included, so the recycled image view is pointed
		// at the new note's URL.
		ImageLoader.getInstance().displayImage(note.getHeadurl(),
				holder.headImageView, options);
		return convertView;
	}

	/**
	 * Holds one row's four views so they are found only once per row.
	 */
	class ViewHolder {
		private ImageView headImageView;
		private TextView nameTextView;
		private TextView timeTextView;
		private TextView contentTextView;
	}
}
