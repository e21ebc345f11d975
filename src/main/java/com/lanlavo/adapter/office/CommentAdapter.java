/*
 * Shows the comments on one note as single text lines, each in the form "sender 回复 recipient:
 * text". It is built with the owning note's id and its row position. A tap on a line opens
 * ReplyActivity through the hosting NoteBookActivity, passing the tapped comment's sender together
 * with that note id and row position. The context must therefore be a NoteBookActivity.
 */
package com.lanlavo.adapter.office;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlavo.R;
import com.lanlavo.model.Comment;
import com.lanlavo.ui.office.NoteBookActivity;
import com.lanlavo.ui.office.ReplyActivity;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	private ArrayList<Comment> commentList;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * The id and row position of the note these comments belong to; they are sent unchanged with
	 * every reply tap, so the result can be matched back to that note row.
	 */
	private String mId;
	private int mPosition;

	public CommentAdapter(Context context,String id,int position) {
		super();
		commentList = new ArrayList<Comment>();
		inflater = LayoutInflater.from(context);
		mContext = context;
		mId = id;
		mPosition = position;
	}

	public ArrayList<Comment> getCommentList() {
		return commentList;
	}

	/**
	 * Empties the previous list before adopting the new one by reference, not as a copy; passing
	 * null is allowed, since getCount then reports 0.
	 */
	public void setCommentList(ArrayList<Comment> commentList) {
		if (this.commentList != null && this.commentList != commentList) {
			this.commentList.clear();
		}
		this.commentList = commentList;
	}

	@Override
	public int getCount() {
		// A null list counts as no rows, so the list view stays empty instead of failing.
		return commentList!=null?commentList.size():0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse the holder stored in their tag, so the text view is looked up only
		// once per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.starcomment_list_item, parent, false);
			holder.commentTextView = (TextView) convertView.findViewById(R.id.commentTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// For example, sender "A", recipient "B" and text "ok" render as "A回复B:ok".
		holder.commentTextView.setText(commentList.get(position).getFromusername()+"回复"+commentList.get(position).getTousername()+":"+commentList.get(position).getComment());
		
		// The listener is set again on every bind so that it captures the current position rather
		// than the one from a recycled row.
		holder.commentTextView.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View view) {
				// The reply is addressed to the tapped comment's sender; the cast below fails if
				// the adapter was built with any context other than NoteBookActivity.
				Intent intent = new Intent(mContext,ReplyActivity.class);
				intent.putExtra("userid", commentList.get(position).getFromuserid());
				intent.putExtra("username", commentList.get(position).getFromusername());
				intent.putExtra("id", mId);
				intent.putExtra("position", mPosition);
				((NoteBookActivity)mContext).startActivityForResult(intent, NoteBookActivity.REPALY_REQUESTCODE);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView commentTextView;
	}
}
