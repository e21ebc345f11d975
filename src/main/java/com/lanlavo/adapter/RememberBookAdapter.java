/*
 * Shows a list of notes as list rows: the author with their head image, content, time, status,
 * lock, praise names, comments, marks and a grid of pictures, video and audio. getView reuses each
 * row's views through a ViewHolder tag and sets every per-note view again on each call, so
 * recycled rows show the current note. The status buttons and the praise button send a request
 * through HttpsClientNote, and only a success code writes the change into the note list and calls
 * notifyDataSetChanged to redraw. The current user comes from HttpsClient.getUser() and decides
 * what each row shows. Click handlers cast the context to Activity or RememberBookActivity, so the
 * adapter has to be built with such a context.
 */
package com.lanlavo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanlavo.R;
import com.lanlavo.adapter.office.CommentAdapter;
import com.lanlavo.adapter.office.NotePadAdapter;
import com.lanlavo.adapter.office.RecordGridViewAdapter;
import com.lanlavo.content.HttpsClient;
import com.lanlavo.content.HttpsClientNote;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Note;
import com.lanlavo.ui.office.AddRecordActivity;
import com.lanlavo.ui.office.NotepadActivity;
import com.lanlavo.ui.office.PlayNetworkAudioActivity;
import com.lanlavo.ui.office.ProfileActivity;
import com.lanlavo.ui.office.RememberBookActivity;
import com.lanlavo.ui.office.SpaceImageDetailActivity;
import com.lanlavo.util.MessageEvent;
import com.lanlavo.util.WQUIResponseHandler;
import com.lanlavo.view.MyGridView;
import com.lanlavo.view.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;

public class RememberBookAdapter  extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<Note> noteList;
	private String userId;
	/**
	 * Head images show R.drawable.head while loading, for an empty URL and on failure, are cached
	 * in memory and on disc, and fade in over 100 ms.
	 */
	DisplayImageOptions options;
	
	
	/**
	 * Returns the live list rather than a copy, so callers can change notes in place and call
	 * notifyDataSetChanged.
	 */
	public ArrayList<Note> getNoteList() {
		return noteList;
	}
	
	
	public String getUserId() {
		return userId;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}


	/**
	 * The passed list is kept as is, not copied, so later changes made by the caller show in this
	 * adapter. An old list other than the one passed is cleared first, which also empties it for
	 * anyone else holding it.
	 */
	public void setNoteList(ArrayList<Note> noteList) {
		if(this.noteList!=noteList)
			this.noteList.clear();
		this.noteList=new ArrayList<Note>();
		this.noteList=noteList;
	}
	
	/**
	 * Appends to the current list, which is the very list last passed to setNoteList, so that
	 * caller's list grows as well.
	 */
	public void addNoteList(ArrayList<Note> noteList) {
		this.noteList.addAll(noteList);
	}


	/**
	 * The context must be an Activity, and a RememberBookActivity for the notepad, comment and
	 * praise clicks, because those handlers cast it.
	 */
	public RememberBookAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		noteList = new ArrayList<Note>();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.head)
		.showImageForEmptyUri(R.drawable.head)
		.showImageOnFail(R.drawable.head).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	@Override
	public int getCount() {
		return noteList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Row views are looked up only when a new row is inflated and are then kept in the tag.
		// Every view below is set again on each call, or a recycled row would show the previous
		// note's values.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.rememberbook_list_item,
					parent, false);

			holder.headImageView = (ImageView) convertView
					.findViewById(R.id.headImageView);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.contentTextView);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.nameTextView);
			holder.statusTextView = (TextView) convertView
					.findViewById(R.id.statusTextView);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.timeTextView);
			holder.imageView01 = (ImageView) convertView
					.findViewById(R.id.imageView01);
			holder.imageView02 = (ImageView) convertView
					.findViewById(R.id.imageView02);
			holder.imageView03 = (ImageView) convertView
					.findViewById(R.id.imageView03);
			holder.imageView04 = (ImageView) convertView
					.findViewById(R.id.imageView04);
			
			holder.immediatelyLinearLayout = (LinearLayout)convertView.findViewById(R.id.immediatelyLinearLayout);
			holder.otherLinearLayout = (LinearLayout)convertView.findViewById(R.id.otherLinearLayout);
			holder.meLinearLayout = (LinearLayout)convertView.findViewById(R.id.meLinearLayout);
			holder.completeLinearLayout = (LinearLayout)convertView.findViewById(R.id.completeLinearLayout);
			holder.laterLinearLayout = (LinearLayout)convertView.findViewById(R.id.laterLinearLayout);
			holder.scheduleLinearLayout = (LinearLayout)convertView.findViewById(R.id.scheduleLinearLayout);
			holder.notepadLinearLayout = (LinearLayout)convertView.findViewById(R.id.notepadLinearLayout);
			holder.notePadListView = (NoScrollListView)convertView.findViewById(R.id.notePadListView);
			holder.commentListView= (NoScrollListView)convertView.findViewById(R.id.commentListView);
			
			holder.starLinearLayout= (LinearLayout)convertView.findViewById(R.id.starLinearLayout);
			holder.praiseUserTextView= (TextView)convertView.findViewById(R.id.praiseUserTextView);
			holder.praiseTextView=(TextView)convertView.findViewById(R.id.praiseTextView);
			
			holder.grdiView=(MyGridView)convertView.findViewById(R.id.grdiView);
			
			holder.commentTextView=(TextView)convertView.findViewById(R.id.commentTextView);
			holder.forwardImageView=(ImageView)convertView.findViewById(R.id.forwardImageView);
			holder.lockImageView=(ImageView)convertView.findViewById(R.id.lockImageView);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The praise and comment section is shown if either list is non-empty. A null list counts
		// as empty, so a note with neither hides it.
		if((noteList.get(position).getCommentlist()!=null&&noteList.get(position).getCommentlist().size()!=0)||
				(noteList.get(position).getPraise()!=null&&noteList.get(position).getPraise().size()!=0)
				){
			holder.starLinearLayout.setVisibility(View.VISIBLE);
		}
		else{
			holder.starLinearLayout.setVisibility(View.GONE);
		}
		
		// New comment and mark adapters are built on every bind. The comment adapter gets the note
		// id and row position along with the comments.
		CommentAdapter mStarCommentAdapter=new CommentAdapter(mContext,noteList.get(position).getId(),position);
		mStarCommentAdapter.setCommentList(noteList.get(position).getCommentlist());
		holder.commentListView.setAdapter(mStarCommentAdapter);
		
		NotePadAdapter mNotePadAdapter=new NotePadAdapter(mContext);
		mNotePadAdapter.setMarkList(noteList.get(position).getMark());
		holder.notePadListView.setAdapter(mNotePadAdapter);
		
		
		
		// Joins praise names with commas and no trailing comma, e.g. ["A","B","C"] gives "A,B,C".
		// With a null list the text is set to "", which clears a recycled row.
		StringBuffer users=new StringBuffer();
		if(noteList.get(position).getPraise()!=null)
		for (int i = 0; i < noteList.get(position).getPraise().size(); i++) {
			users.append(noteList.get(position).getPraise().get(i));
			if(i!=noteList.get(position).getPraise().size()-1)
				users.append(",");
		}
		holder.praiseUserTextView.setText(users.toString());
		
		if(noteList.get(position)!=null){
			holder.contentTextView.setText(noteList.get(position).getContent());
		}
		
		// Prefixes "来自:" ("From:") only when the receiver contains the current user's name and the
		// note's author id differs from the current user's id. Otherwise the plain author name is
		// shown.
		if(noteList.get(position).getReceiver()!=null&&
				noteList.get(position).getReceiver().contains(HttpsClient.getUser().getName())&&
				HttpsClient.getUser().getUserid()!=null&&
				!HttpsClient.getUser().getUserid().equals(noteList.get(position).getUserid())){
			holder.nameTextView.setText("来自:"+noteList.get(position).getName());
		}
		else{
			holder.nameTextView.setText(noteList.get(position).getName());
		}
		// All four icons are reset to normal before the status check. Status "1" to "4" then
		// presses exactly one icon: 1 hand, 2 right, 3 clock, 4 head. An empty status leaves all
		// four normal and clears the status text.
		holder.imageView01.setImageResource(R.drawable.recordhand_normal);
		holder.imageView02.setImageResource(R.drawable.recordright_normal);
		holder.imageView03.setImageResource(R.drawable.recordclock_normal);
		holder.imageView04.setImageResource(R.drawable.recordhead_normal);
		if (!TextUtils.isEmpty(noteList.get(position).getStatus())) {
			String status = noteList.get(position).getStatus();
			if (status.equals("1")) {
				holder.statusTextView.setText("马上办理");
				holder.imageView01.setImageResource(R.drawable.recordhand_press);
				holder.imageView02.setImageResource(R.drawable.recordright_normal);
				holder.imageView03.setImageResource(R.drawable.recordclock_normal);
				holder.imageView04.setImageResource(R.drawable.recordhead_normal);
			}
			if (status.equals("2")) {
				holder.statusTextView.setText("已办妥");
				holder.imageView01.setImageResource(R.drawable.recordhand_normal);
				holder.imageView02.setImageResource(R.drawable.recordright_press);
				holder.imageView03.setImageResource(R.drawable.recordclock_normal);
				holder.imageView04.setImageResource(R.drawable.recordhead_normal);
			}
			if (status.equals("3")) {
				holder.statusTextView.setText("稍后处理");
				holder.imageView01.setImageResource(R.drawable.recordhand_normal);
				holder.imageView02.setImageResource(R.drawable.recordright_normal);
				holder.imageView03.setImageResource(R.drawable.recordclock_press);
				holder.imageView04.setImageResource(R.drawable.recordhead_normal);
			}
			if (status.equals("4")) {
				holder.statusTextView.setText("已安排处理");
				holder.imageView01.setImageResource(R.drawable.recordhand_normal);
				holder.imageView02.setImageResource(R.drawable.recordright_normal);
				holder.imageView03.setImageResource(R.drawable.recordclock_normal);
				holder.imageView04.setImageResource(R.drawable.recordhead_press);
			}
		} else {
			holder.statusTextView.setText("");
		}
		
		// The author, or a user whose name the receiver contains, gets meLinearLayout. Everyone
		// else gets otherLinearLayout.
		if((HttpsClient.getUser().getUserid()!=null&&HttpsClient.getUser().getUserid().equals(noteList.get(position).getUserid()))
				||(noteList.get(position).getReceiver()!=null&&noteList.get(position).getReceiver().contains(HttpsClient.getUser().getName()))){
			holder.meLinearLayout.setVisibility(View.VISIBLE);
			holder.otherLinearLayout.setVisibility(View.GONE);
		}
		else{
			holder.meLinearLayout.setVisibility(View.GONE);
			holder.otherLinearLayout.setVisibility(View.VISIBLE);
		}

		// Only a lock value of "1" shows the lock icon; a null value hides it like any other, so a
		// recycled row never keeps the previous note's lock.
		String lockInfo=noteList.get(position).getLock();
		if(lockInfo!=null){
			if(lockInfo.equals("1"))
				holder.lockImageView.setVisibility(View.VISIBLE);
			else
				holder.lockImageView.setVisibility(View.GONE);
		}
		else
			holder.lockImageView.setVisibility(View.GONE);

		holder.timeTextView.setText(noteList.get(position).getTime());
		// The four buttons send status codes "1" to "4", the same codes the display above reads.
		// Each listener captures this bind's position, so it is replaced whenever the row is
		// rebound.
		holder.immediatelyLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				modifyStatus(position, noteList.get(position).getId(),"1");
			}
		});
		holder.completeLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				modifyStatus(position, noteList.get(position).getId(),"2");
			}
		});
		holder.laterLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				modifyStatus(position, noteList.get(position).getId(),"3");
			}
		});
		holder.scheduleLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				modifyStatus(position, noteList.get(position).getId(),"4");
			}
		});
		
		// Tapping the head image opens the profile of the note's author, by user id.
		holder.headImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext, ProfileActivity.class);
				intent.putExtra("userid", noteList.get(position).getUserid());
				mContext.startActivity(intent);
			}
		});
		
		// Opens the notepad screen with type "2" and NOTEPAD_REQUESTCODE, so the result comes back
		// to the hosting RememberBookActivity. The id, position and this adapter's userId go
		// along.
		holder.notepadLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, NotepadActivity.class);
				intent.putExtra("id", noteList.get(position).getId());
				intent.putExtra("position", position);
				intent.putExtra("userid", getUserId());
				intent.putExtra("type", "2");
				((RememberBookActivity) mContext).startActivityForResult(intent, RememberBookActivity.NOTEPAD_REQUESTCODE);
			}
		});
		
		holder.commentTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The comment path uses type "1" and COMMENT_REQUESTCODE, and also sends the whole
				// note as a Serializable extra.
				Intent intent = new Intent(mContext, NotepadActivity.class);
				intent.putExtra("id", noteList.get(position).getId());
				intent.putExtra("note", (Serializable)noteList.get(position));
				intent.putExtra("type", "1");
				intent.putExtra("position", position);
				intent.putExtra("userid", getUserId());
				((RememberBookActivity) mContext).startActivityForResult(intent, RememberBookActivity.COMMENT_REQUESTCODE);
			}
		});
		
		holder.praiseTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// On a success code, the current user's name is added to the note's praise list,
				// which is created if null. The redraw then shows the new name and the star
				// section.
				HttpsClientNote.articleParise(mContext,
						noteList.get(position).getId(),
						new WQUIResponseHandler<BaseResult<?>>((RememberBookActivity) mContext){

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									String arg2, BaseResult<?> result) {
								super.onSuccess(arg0, arg1, arg2, result);
								if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS
										.getCode()) {
									Toast.makeText(mContext, "赞成功", Toast.LENGTH_SHORT).show();
									
									if(noteList.get(position).getPraise()!=null)
										noteList.get(position).getPraise().add(HttpsClient.getUser().getName());
									else{
										ArrayList<String> praiseList=new ArrayList<String>();
										praiseList.add(HttpsClient.getUser().getName());
										noteList.get(position).setPraise(praiseList);
									}
									notifyDataSetChanged();
								}
							}

							@Override
							public String tipText() {
								return "加载中";
							}

							@Override
							public void onStart() {
								
							}
					
				});
			}
		});

		// Loads the author's head image asynchronously into the reused ImageView using the shared
		// options.
		ImageLoader.getInstance().displayImage(noteList.get(position).getHeadurl(),holder.headImageView, options);
		
		// The grid gets the non-empty picture URLs in order pic1, pic2, pic3, plus flags for video
		// and audio. For example, an empty pic1 with pic2, pic3 and audio set gives two URLs and
		// the audio flag.
		RecordGridViewAdapter mRecordGridViewAdapter=new RecordGridViewAdapter(mContext);
		if(!TextUtils.isEmpty(noteList.get(position).getPic1())){
			mRecordGridViewAdapter.getImageUrlList().add(noteList.get(position).getPic1());
		}
		if(!TextUtils.isEmpty(noteList.get(position).getPic2())){
			mRecordGridViewAdapter.getImageUrlList().add(noteList.get(position).getPic2());
		}
		if(!TextUtils.isEmpty(noteList.get(position).getPic3())){
			mRecordGridViewAdapter.getImageUrlList().add(noteList.get(position).getPic3());
		}
		if(!TextUtils.isEmpty(noteList.get(position).getVideo())){
			mRecordGridViewAdapter.setHaveVideo(true);
		}
		if(!TextUtils.isEmpty(noteList.get(position).getAudio())){
			mRecordGridViewAdapter.setHaveAudio(true);
		}
		// Copied because onItemClick's own position parameter shadows it and indexes the grid
		// cell, not the note.
		final int originPostion=position;
		holder.grdiView.setAdapter(mRecordGridViewAdapter);
		holder.grdiView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String tag=(String) view.getTag();
				if (tag.equals("music")) {
					Intent intent =new Intent(mContext,PlayNetworkAudioActivity.class);
					intent.putExtra("url", noteList.get(originPostion).getAudio());
					mContext.startActivity(intent);
				} else if (tag.equals("video")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(noteList.get(originPostion).getVideo()), "video/*");
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, SpaceImageDetailActivity.class);
					intent.putExtra("images", (String) view.getTag());
					// The thumbnail's screen position and size go to the image detail screen.
					// overridePendingTransition(0, 0) turns off the default activity animation.
					int[] location = new int[2];
					view.getLocationOnScreen(location);
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", view.getWidth());
					intent.putExtra("height", view.getHeight());
					mContext.startActivity(intent);
					((Activity)mContext).overridePendingTransition(0, 0);
				}
			}
		});
		
		// The forward icon uses the same owner-or-receiver test as meLinearLayout.
		if((HttpsClient.getUser().getUserid()!=null&&HttpsClient.getUser().getUserid().equals(noteList.get(position).getUserid()))||
				(noteList.get(position).getReceiver()!=null&&noteList.get(position).getReceiver().contains(HttpsClient.getUser().getName()))){
			holder.forwardImageView.setVisibility(View.VISIBLE);
		}else{
			holder.forwardImageView.setVisibility(View.GONE);
		}
		
		holder.forwardImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Forwarding opens the record screen with the whole note as a Serializable extra.
				Intent mIntent=new Intent(mContext, AddRecordActivity.class);
				mIntent.putExtra("note", (Serializable)noteList.get(position));
				mContext.startActivity(mIntent);
			}
		});

		return convertView;
	}
	
	/**
	 * Sends the new status for the note id. The local note at position is changed only when the
	 * server returns the success code. A failed request and a non-success code both show the
	 * "更新状态失败！" toast.
	 */
	private void modifyStatus(final int position, String id,
			final String status) {
		HttpsClientNote.ModifyNoteStatus(mContext, id, status,
				new WQUIResponseHandler<BaseResult<?>>((Activity)mContext) {
					
					@Override
					public void onFailure(int arg0, Header[] arg1, Throwable arg2,
							String arg3, BaseResult<?> arg4) {
						super.onFailure(arg0, arg1, arg2, arg3, arg4);
						Toast.makeText(mContext, "更新状态失败！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String arg2, BaseResult<?> result) {
						super.onSuccess(arg0, arg1, arg2, result);
						if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS
								.getCode()) {
							Toast.makeText(mContext, "更新状态成功！", Toast.LENGTH_SHORT)
									.show();
							// Writing the status into the note and redrawing re-runs getView,
							// which sets the label and pressed icon from the new code.
							noteList.get(position).setStatus(status);
							notifyDataSetChanged();
						} else {
							Toast.makeText(mContext, "更新状态失败！", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public String tipText() {
						return "加载中...";
					}
					
					@Override
					public void onStart() {
						
					}
				});
	}
	
	/**
	 * Holds one row's views so findViewById runs only when a row is first inflated. It is stored
	 * as the row's tag.
	 */
	class ViewHolder {
		private ImageView headImageView; 
		private TextView nameTextView;
		private TextView timeTextView;
		private TextView contentTextView;
		private TextView statusTextView;
		private ImageView imageView01;
		private ImageView imageView02;
		private ImageView imageView03;
		private ImageView imageView04;
		private LinearLayout immediatelyLinearLayout;
		private LinearLayout otherLinearLayout;
		private LinearLayout meLinearLayout;
		private LinearLayout completeLinearLayout;
		private LinearLayout laterLinearLayout;
		private LinearLayout scheduleLinearLayout;
		private LinearLayout notepadLinearLayout;
		private NoScrollListView notePadListView;
		private NoScrollListView commentListView;
		private LinearLayout starLinearLayout;
		private TextView praiseUserTextView;
		private TextView praiseTextView;
		private MyGridView grdiView;
		private TextView commentTextView;
		private ImageView forwardImageView;
		private ImageView lockImageView;
		
	}
	
	private void showAudioRecordDialog() {
		// The dialog is shown before its window content is set, so the layout set here replaces
		// the builder's default content.
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口里的内容
		window.setContentView(R.layout.play_network_audio_activity_layout);
		// 设置点击事件
		Button ok = (Button) window.findViewById(R.id.StartButton);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Start posts MessageEvent code 6 on the default EventBus and leaves the dialog
				// open. End posts code 8 and then cancels the dialog.
				EventBus.getDefault().post(new MessageEvent(6, "bofang", null));
			}
		});

		Button cancel = (Button) window.findViewById(R.id.EndButton);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new MessageEvent(8, "关闭", null));
				dlg.cancel();
			}
		});
	}

}
