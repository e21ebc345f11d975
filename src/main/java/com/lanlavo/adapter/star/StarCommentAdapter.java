/*
 * Binds a replaceable list of comments to one-line rows. getCount treats a null list as empty, and
 * getView writes each comment's writer name, a colon and its text into the row's commentTextView.
 */
package com.lanlavo.adapter.star;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlavo.R;
import com.lanlavo.model.Comment;

import java.util.ArrayList;

/**
 * The comments under a star's row, one line each: "name:words".
 */
public class StarCommentAdapter extends BaseAdapter {
	private ArrayList<Comment> commentList;
	private LayoutInflater inflater;

	public StarCommentAdapter(Context context) {
		super();
		// Starts empty, so a new adapter shows no rows before setCommentList is called.
		commentList = new ArrayList<Comment>();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A star without comments passes null, which shows no rows.
	 */
	public void setCommentList(ArrayList<Comment> commentList) {
		this.commentList = commentList;
	}

	@Override
	public int getCount() {
		return commentList == null ? 0 : commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, because comments carry no id here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated; a recycled row has just its text replaced.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.starcomment_list_item,
					parent, false);
		}
		TextView commentTextView = (TextView) convertView
				.findViewById(R.id.commentTextView);
		Comment comment = commentList.get(position);
		// String concatenation turns a null name or comment into the text "null", so a comment
		// with no name shows as "null:" followed by its words.
		commentTextView.setText(comment.getFromusername() + ":"
				+ comment.getComment());
		return convertView;
	}
}
