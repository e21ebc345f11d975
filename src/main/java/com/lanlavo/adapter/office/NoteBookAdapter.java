/*
 * Renders the note feed of NoteBookActivity, with one row per note in the shared noteList. Each
 * bind builds fresh nested adapters for the row's comments (CommentAdapter), notepad marks
 * (NotePadAdapter) and media grid (RecordGridViewAdapter). Status buttons and the praise link send
 * requests through HttpsClientNote; on success they change the note in noteList and call
 * notifyDataSetChanged, which redraws the row from the updated data. Who may act on a note is
 * decided by comparing HttpsClient's current user with the note's author id and receiver field.
 * Several listeners cast the context to NoteBookActivity or Activity, so the adapter must be
 * created with that activity.
 */
package com.lanlavo.adapter.office;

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
import com.lanlavo.content.HttpsClient;
import com.lanlavo.content.HttpsClientNote;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Note;
import com.lanlavo.ui.office.AddRecordActivity;
import com.lanlavo.ui.office.NoteBookActivity;
import com.lanlavo.ui.office.NoteBookInputActivity;
import com.lanlavo.ui.office.PlayNetworkAudioActivity;
import com.lanlavo.ui.office.ProfileActivity;
import com.lanlavo.ui.office.SpaceImageDetailActivity;
import com.lanlavo.util.MessageEvent;
import com.lanlavo.util.WQUIResponseHandler;
import com.lanlavo.view.MyGridView;
import com.lanlavo.view.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * List adapter whose rows mirror noteList by index; click handlers read the note by row position
 * when they fire, not when they are bound.
 */
public class NoteBookAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<Note> noteList;
	/**
	 * Avatar loading options that are built once in the constructor and shared by all rows.
	 */
	DisplayImageOptions options;
	/**
	 * User id set by the host and forwarded as the "userid" extra to the notepad and comment input
	 * screens; it stays null until setUserId is called.
	 */
	private String userId;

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
	 * Empties the current list when a different list is given, then keeps the caller's list by
	 * reference, so later calls to addNoteList append to the caller's own list. The argument must
	 * not be null, because getCount calls size without a check.
	 */
	public void setNoteList(ArrayList<Note> noteList) {
		if (this.noteList != noteList) {
			this.noteList.clear();
		}
		this.noteList = new ArrayList<Note>();
		this.noteList = noteList;
	}
	
	/**
	 * Appends in place without refreshing; the caller must call notifyDataSetChanged for the new
	 * rows to appear.
	 */
	public void addNoteList(ArrayList<Note> noteList) {
		this.noteList.addAll(noteList);
	}

	public NoteBookAdapter(Context context) {
		super();
		mInflater = LayoutInflater.from(context);
		mContext = context;
		noteList = new ArrayList<Note>();
		// The head drawable stands in for the avatar while it loads, for an empty URI and on
		// failure; images are cached in memory and on disk and fade in over 100 ms.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.head)//设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.head)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.head)  //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(100))//是否图片加载好后渐入的动画时间
		.build();
	}

	@Override
	public int getCount() {
		// No null check is made here, which relies on noteList never being set to null.
		return noteList.size();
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
		// A new row inflates the layout and caches every child view in a ViewHolder; a recycled
		// row takes the holder from its tag, so every visual state below has to be set explicitly.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.rememberbook_list_item, parent, false);
			holder.headImageView = (ImageView) convertView.findViewById(R.id.headImageView);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			holder.statusTextView = (TextView) convertView.findViewById(R.id.statusTextView);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
			
			holder.imageView01 = (ImageView) convertView.findViewById(R.id.imageView01);
			holder.imageView02 = (ImageView) convertView.findViewById(R.id.imageView02);
			holder.imageView03 = (ImageView) convertView.findViewById(R.id.imageView03);
			holder.imageView04 = (ImageView) convertView.findViewById(R.id.imageView04);
			
			holder.immediatelyLinearLayout = (LinearLayout) convertView.findViewById(R.id.immediatelyLinearLayout);
			holder.otherLinearLayout = (LinearLayout) convertView.findViewById(R.id.otherLinearLayout);
			holder.meLinearLayout = (LinearLayout) convertView.findViewById(R.id.meLinearLayout);
			holder.completeLinearLayout = (LinearLayout) convertView.findViewById(R.id.completeLinearLayout);
			holder.laterLinearLayout = (LinearLayout) convertView.findViewById(R.id.laterLinearLayout);
			holder.scheduleLinearLayout = (LinearLayout) convertView.findViewById(R.id.scheduleLinearLayout);
			holder.notepadLinearLayout = (LinearLayout) convertView.findViewById(R.id.notepadLinearLayout);
			holder.notePadListView = (NoScrollListView) convertView.findViewById(R.id.notePadListView);
			
			holder.commentListView = (NoScrollListView) convertView.findViewById(R.id.commentListView);
			
			holder.starLinearLayout = (LinearLayout) convertView.findViewById(R.id.starLinearLayout);
			holder.praiseUserTextView = (TextView) convertView.findViewById(R.id.praiseUserTextView);
			holder.praiseTextView = (TextView) convertView.findViewById(R.id.praiseTextView);
			
			holder.grdiView = (MyGridView) convertView.findViewById(R.id.grdiView);
			
			holder.commentTextView = (TextView) convertView.findViewById(R.id.commentTextView);
			holder.forwardImageView = (ImageView) convertView.findViewById(R.id.forwardImageView);
			holder.lockImageView = (ImageView) convertView.findViewById(R.id.lockImageView);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//星作UI
		if ((noteList.get(position).getCommentlist() != null && noteList.get(position).getCommentlist().size() != 0) || (noteList.get(position).getPraise() != null && noteList.get(position).getPraise().size() != 0)) {
			// The comment-and-praise block is shown when the note has at least one comment or at
			// least one praise, and hidden otherwise.
			holder.starLinearLayout.setVisibility(View.VISIBLE);
		}else{
			holder.starLinearLayout.setVisibility(View.GONE);
		}
		
		//星作评论
		CommentAdapter mStarCommentAdapter = new CommentAdapter(mContext,noteList.get(position).getId(),position);
		// A new comment adapter is made on each bind, carrying this note's id and row position so
		// that replies can be routed back to this row.
		mStarCommentAdapter.setCommentList(noteList.get(position).getCommentlist());
		holder.commentListView.setAdapter(mStarCommentAdapter);
		
		//便笺
		NotePadAdapter mNotePadAdapter = new NotePadAdapter(mContext);
		// Notepad marks get their own adapter, which is also rebuilt on each bind.
		mNotePadAdapter.setMarkList(noteList.get(position).getMark());
		holder.notePadListView.setAdapter(mNotePadAdapter);
		
		//赞
		StringBuffer users = new StringBuffer();
		if (noteList.get(position).getPraise() != null) {
			// Names are joined with commas and no trailing separator; for example, ["A","B","C"]
			// gives "A,B,C", and a null or empty list gives "".
			for (int i = 0; i < noteList.get(position).getPraise().size(); i++) {
				users.append(noteList.get(position).getPraise().get(i));
				if (i != noteList.get(position).getPraise().size()-1) {
					users.append(",");
				}
			}
		}
		holder.praiseUserTextView.setText(users.toString());
		
		if (noteList.get(position) != null) {
			holder.contentTextView.setText(noteList.get(position).getContent());
		}
		
		//如果是收到别人的分享信息，则显示分享者，否则显示作者
		if (noteList.get(position).getReceiver() != null && noteList.get(position).getReceiver().contains(HttpsClient.getUser().getName()) && HttpsClient.getUser().getUserid() != null && !HttpsClient.getUser().getUserid().equals(noteList.get(position).getUserid())) {
			// A note shared with the current user shows "来自:" ahead of the name; this applies only
			// when the receiver field contains the user's name and the note was written by someone
			// else.
			holder.nameTextView.setText("来自:"+noteList.get(position).getName());
		}else{
			holder.nameTextView.setText(noteList.get(position).getName());
		}
		
		// All four status icons are reset to normal first, because a recycled row may still show
		// the highlight left over from an earlier note.
		holder.imageView01.setImageResource(R.drawable.recordhand_normal);
		holder.imageView02.setImageResource(R.drawable.recordright_normal);
		holder.imageView03.setImageResource(R.drawable.recordclock_normal);
		holder.imageView04.setImageResource(R.drawable.recordhead_normal);
		// Only status values "1" to "4" set a label and highlight one icon (hand, check, clock or
		// head, in that order); a null or empty status clears the label.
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
		}else{
			holder.statusTextView.setText("");
		}
		
		//如果是自己创建或者自己收到别人的分享，则显示状态变更和便笺界面
		if ((HttpsClient.getUser().getUserid() != null && HttpsClient.getUser().getUserid().equals(noteList.get(position).getUserid())) || (noteList.get(position).getReceiver() != null && noteList.get(position).getReceiver().contains(HttpsClient.getUser().getName()))) {
			holder.meLinearLayout.setVisibility(View.VISIBLE);
			holder.otherLinearLayout.setVisibility(View.GONE);
		}else{
			holder.meLinearLayout.setVisibility(View.GONE);
			holder.otherLinearLayout.setVisibility(View.VISIBLE);
		}
		
		//设置是否加锁图标
		String lockInfo = noteList.get(position).getLock();
		// The lock icon is shown only for the value "1"; null or any other value hides it.
		if (lockInfo != null) {
			if (lockInfo.equals("1")) {
				holder.lockImageView.setVisibility(View.VISIBLE);
			}else{
				holder.lockImageView.setVisibility(View.GONE);
			}
		}else{
			holder.lockImageView.setVisibility(View.GONE);
		}
		
		holder.timeTextView.setText(noteList.get(position).getTime());
		// The four status buttons send values "1" to "4", matching the labels set above, so a
		// successful change redraws the row with the matching highlight.
		holder.immediatelyLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				modifyStatus(position, noteList.get(position).getId(), "1");
			}
		});
		
		holder.completeLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				modifyStatus(position, noteList.get(position).getId(), "2");
			}
		});
		
		holder.laterLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				modifyStatus(position, noteList.get(position).getId(), "3");
			}
		});
		
		holder.scheduleLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				modifyStatus(position, noteList.get(position).getId(), "4");
			}
		});
		
		holder.headImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Opens the profile of the note's author, not the profile of the current user.
				Intent intent = new Intent(mContext,ProfileActivity.class);
				intent.putExtra("userid", noteList.get(position).getUserid());
				mContext.startActivity(intent);
			}
		});
		
		//记事本UI
		holder.notepadLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Type "2" opens the input screen for a notepad entry; the row position is sent
				// along so the result from NOTEPAD_REQUESTCODE can be applied to this note.
				Intent intent = new Intent(mContext,NoteBookInputActivity.class);
				intent.putExtra("id", noteList.get(position).getId());
				intent.putExtra("position", position);
				intent.putExtra("userid", NoteBookAdapter.this.getUserId());
				intent.putExtra("type", "2");
				((NoteBookActivity)mContext).startActivityForResult(intent, NoteBookActivity.NOTEPAD_REQUESTCODE);
			}
		});
		
		//回复
		holder.commentTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Type "1" opens the input screen for a comment; unlike the notepad path, it also
				// sends the whole note, which Note must support as Serializable.
				Intent intent = new Intent(mContext,NoteBookInputActivity.class);
				intent.putExtra("id", noteList.get(position).getId());
				intent.putExtra("note", (Serializable)noteList.get(position));
				intent.putExtra("type", "1");
				intent.putExtra("position", position);
				intent.putExtra("userid", NoteBookAdapter.this.getUserId());
				((NoteBookActivity)mContext).startActivityForResult(intent, NoteBookActivity.COMMENT_REQUESTCODE);
			}
		});
		
		//赞
		holder.praiseTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The praise request updates only local state on success: the current user's name
				// is added to the note's praise list, which is created if null, and the row is
				// redrawn. A non-success result code changes nothing and shows no message.
				HttpsClientNote.articleParise(mContext, noteList.get(position).getId(), new WQUIResponseHandler<BaseResult<?>>((NoteBookActivity)mContext) {
					
					@Override
					public String tipText() {
						return "加载中";
					}
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String content,BaseResult<?> result) {
						super.onSuccess(statusCode, headers, content, result);
						if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
							Toast.makeText(mContext, "赞成功", Toast.LENGTH_SHORT).show();
							if (noteList.get(position).getPraise() != null) {
								noteList.get(position).getPraise().add(HttpsClient.getUser().getName());
							}else{
								ArrayList<String> praiseList = new ArrayList<String>();
								praiseList.add(HttpsClient.getUser().getName());
								noteList.get(position).setPraise(praiseList);
							}
							notifyDataSetChanged();
						}
					}
				});
			}
		});
		
		// The avatar is loaded asynchronously by the shared ImageLoader with the options built in
		// the constructor.
		ImageLoader.getInstance().displayImage(noteList.get(position).getHeadurl(), holder.headImageView,options);
		RecordGridViewAdapter mRecordGridViewAdapter = new RecordGridViewAdapter(mContext);
		// Up to three picture URLs are added in order, pic1 to pic3, with empty ones skipped; the
		// video and audio flags below add their own cells to the grid.
		if (!TextUtils.isEmpty(noteList.get(position).getPic1())) {
			mRecordGridViewAdapter.getImageUrlList().add(noteList.get(position).getPic1());
		}
		if (!TextUtils.isEmpty(noteList.get(position).getPic2())) {
			mRecordGridViewAdapter.getImageUrlList().add(noteList.get(position).getPic2());
		}
		if (!TextUtils.isEmpty(noteList.get(position).getPic3())) {
			mRecordGridViewAdapter.getImageUrlList().add(noteList.get(position).getPic3());
		}
		
		//如果是有视频记录，则显示视频Icon和视频文件标签
		if (!TextUtils.isEmpty(noteList.get(position).getVideo())) {
			mRecordGridViewAdapter.setHaveVideo(true);
		}
		
		//如果是有音频记录，则显示音频Icon和音频文件标签
		if (!TextUtils.isEmpty(noteList.get(position).getAudio())) {
			mRecordGridViewAdapter.setHaveAudio(true);
		}
		
		// The row index is copied here because the item-click callback's own position parameter,
		// which is the grid cell index, hides the outer one.
		final int originPostion = position;
		holder.grdiView.setAdapter(mRecordGridViewAdapter);
		
		holder.grdiView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String tag = (String)view.getTag();
				if (tag.equals("music")) {
					Intent intent = new Intent(mContext,PlayNetworkAudioActivity.class);
					intent.putExtra("url", noteList.get(originPostion).getAudio());
					mContext.startActivity(intent);
				}else if(tag.equals("video")){
					Intent intent = new Intent(Intent.ACTION_VIEW);  
					intent.setDataAndType(Uri.parse(noteList.get(originPostion).getVideo()), "video/*");  
					mContext.startActivity(intent);
				}else{
					Intent intent = new Intent(mContext,SpaceImageDetailActivity.class);
					intent.putExtra("images", (String)view.getTag());
					// The cell's position on screen and its size are passed so the image viewer
					// can start from the thumbnail's place; overridePendingTransition(0, 0) turns
					// off the default activity animation so this effect shows.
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
		
		// The forward icon follows the same ownership rule as the status controls: the author or a
		// listed receiver.
		if ((HttpsClient.getUser().getUserid() != null && HttpsClient.getUser().getUserid().equals(noteList.get(position).getUserid())) || (noteList.get(position).getReceiver() != null && noteList.get(position).getReceiver().contains(HttpsClient.getUser().getName()))) {
			holder.forwardImageView.setVisibility(View.VISIBLE);
		}else{
			holder.forwardImageView.setVisibility(View.GONE);
		}
		
		holder.forwardImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Forwarding opens the record editor with the whole note as a Serializable extra.
				Intent intent = new Intent(mContext,AddRecordActivity.class);
				intent.putExtra("note",(Serializable)noteList.get(position));
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

	
	/**
	 * Sends the new status for the note id; on success it writes the status into the note at the
	 * position captured when the button was clicked and redraws. A non-success code and a
	 * transport failure both show the same failure toast and leave the note unchanged.
	 */
	private void modifyStatus(final int position,String id, final String status) {
		HttpsClientNote.ModifyNoteStatus(mContext, id, status, new WQUIResponseHandler<BaseResult<?>>((Activity) mContext) {

			@Override
			public String tipText() {
				return "加载中...";
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content, BaseResult<?> result) {
				super.onSuccess(statusCode, headers, content, result);

				if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
					Toast.makeText(mContext, "更新状态成功！", Toast.LENGTH_SHORT).show();
					// Only the local copy is updated here; the list is not reloaded from the
					// server.
					noteList.get(position).setStatus(status);
					notifyDataSetChanged();
				}else{
					Toast.makeText(mContext, "更新状态失败！", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable error, String content, BaseResult<?> result) {
				super.onFailure(statusCode, headers, error, content, result);
				Toast.makeText(mContext, "更新状态失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Shows a dialog built from the network audio layout. Its start button posts an EventBus
	 * message for listeners to act on, and its end button posts a different message and then
	 * dismisses the dialog.
	 */
	private void showAudioRecordDialog(){
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		// show() runs before setContentView so that the dialog window exists and its content can
		// be replaced by the custom layout.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.play_network_audio_activity_layout);
		
		Button ok = (Button)window.findViewById(R.id.StartButton);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new MessageEvent(6,"bofang",null));
			}
		});
		
		Button cancel = (Button) window.findViewById(R.id.EndButton);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new MessageEvent(8,"关闭",null));
				dlg.cancel();
			}
		});
	}

	/**
	 * Caches one row's child views so that each findViewById call happens only when the row is
	 * inflated.
	 */
	class ViewHolder {
		private ImageView headImageView;
		private TextView contentTextView;
		private TextView nameTextView;
		private TextView statusTextView;
		private TextView timeTextView;
		
		private ImageView imageView01;
		private ImageView imageView02;
		private ImageView imageView03;
		private ImageView imageView04;
		private LinearLayout immediatelyLinearLayout;
		private LinearLayout laterLinearLayout;
		private LinearLayout completeLinearLayout;
		private LinearLayout scheduleLinearLayout;
		private LinearLayout notepadLinearLayout;
		private LinearLayout otherLinearLayout;
		private LinearLayout meLinearLayout;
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
}
