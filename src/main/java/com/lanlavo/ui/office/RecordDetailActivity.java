/*
 * A detail screen shows one note, identified by the "id" extra, and lets the user act on it.
 * onCreate binds the views, reads the id, the author userid and the serialized Note, and registers
 * this activity as the action bar's center view and spinner view factory and as its click
 * listener. It then picks a mode: if the current user wrote the note or is among its receivers,
 * the status radio group is shown and sent text is posted as a note entry; otherwise the praise
 * area is shown and text is posted as a comment. Last, it fetches the note detail asynchronously
 * to fill the text fields, check the matching status button and load the avatar. onClick
 * dispatches every click by view id. The same ownership test appears in onCreate and in the send
 * case, so the two must be changed together.
 */
package com.lanlavo.ui.office;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmevo.actionbarcompat.ActionBarActivity;
import com.ralmevo.actionbarcompat.ActionBarHelperBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanlavo.R;
import com.lanlavo.content.HttpsClient;
import com.lanlavo.content.HttpsClientNote;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Note;
import com.lanlavo.model.response.NoteDetailResponse;
import com.lanlavo.util.WQUIResponseHandler;

import org.apache.http.Header;

/**
 * 记事详情页面
 * 
 */
public class RecordDetailActivity extends ActionBarActivity implements View.OnClickListener,
ActionBarHelperBase.CenterViewFactory,ActionBarHelperBase.SpinnerViewFactory{

	private TextView contentTextView;//记事内容
	private TextView timeTextView;//记事时间
	private TextView nameTextView;//记事创建人
	private TextView praiseTextView;//点赞
	private ImageView headImageView;//头像
	private EditText commentEditText;
	private Button sendButton;
	private RadioGroup taskRadioGroup;
	private RadioButton immediatelyRadioButton;
	private RadioButton completeRadioButton;
	private RadioButton laterRadioButton;
	private RadioButton scheduleRadioButton;
	private ImageView searchImageView;
	private ImageView addRememberImageView;
	private LinearLayout otherLinearLayout;//评价
	
	/**
	 * Package-private; it is configured once in onCreate with this activity as the center view
	 * factory, spinner view factory and click listener.
	 */
	ActionBarHelperBase mActionBarHelperBase;
	/**
	 * Image options use the head drawable while loading, for an empty URI and on failure, and
	 * cache in memory and on disc.
	 */
	private DisplayImageOptions options;
	
	/**
	 * The note id sent with every request on this screen: detail, entry, comment, praise and
	 * status change.
	 */
	private String mId;
	/**
	 * The author's user id; compared with the current user to choose the mode, and passed as the
	 * user argument of articleMark and commentNote.
	 */
	private String userid;
	/**
	 * Dereferenced without a null check whenever the current user is not the author, so callers
	 * must pass the "note" extra in that case.
	 */
	private Note note;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recorddetail);
		contentTextView = (TextView)findViewById(R.id.contentTextView);
		nameTextView = (TextView)findViewById(R.id.nameTextView);
		timeTextView = (TextView)findViewById(R.id.timeTextView);
		praiseTextView = (TextView)findViewById(R.id.praiseTextView);
		headImageView = (ImageView)findViewById(R.id.headImageView);
		commentEditText = (EditText)findViewById(R.id.commentEditText);
		sendButton = (Button)findViewById(R.id.sendButton);
		taskRadioGroup = (RadioGroup)findViewById(R.id.taskRadioGroup);
		immediatelyRadioButton = (RadioButton)findViewById(R.id.immediatelyRadioButton);
		completeRadioButton = (RadioButton)findViewById(R.id.completeRadioButton);
		laterRadioButton = (RadioButton)findViewById(R.id.laterRadioButton);
		scheduleRadioButton = (RadioButton)findViewById(R.id.scheduleRadioButton);
		otherLinearLayout = (LinearLayout)findViewById(R.id.otherLinearLayout);
		
		mId = getIntent().getStringExtra("id");
		userid = getIntent().getStringExtra("userid");
		note = (Note)getIntent().getSerializableExtra("note");
		
		mActionBarHelperBase = getActionBarHelper();
		mActionBarHelperBase.setmCenterViewFactory(this);
		mActionBarHelperBase.setmSpinnerViewFactory(this);
		mActionBarHelperBase.setmClickListener(this);
		
		sendButton.setOnClickListener(this);
		immediatelyRadioButton.setOnClickListener(this);
		completeRadioButton.setOnClickListener(this);
		laterRadioButton.setOnClickListener(this);
		scheduleRadioButton.setOnClickListener(this);
		praiseTextView.setOnClickListener(this);
		//ImageLoader设置
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.head)
		.showImageForEmptyUri(R.drawable.head)
		.showImageOnFail(R.drawable.head)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(100)).build();
		
		// Short-circuit evaluation means note is only touched when the current user's id is null
		// or differs from userid.
		if((HttpsClient.getUser().getUserid() != null && HttpsClient.getUser().getUserid().equals(userid)) ||
				(note.getReceiver() != null && note.getReceiver().contains(HttpsClient.getUser().getUserid()))){//自己发的或接收的记事拥有的功能按钮
			taskRadioGroup.setVisibility(View.VISIBLE);
			otherLinearLayout.setVisibility(View.GONE);
			commentEditText.setHint("记事");
		}else{//別人发的记事拥有赞一个的功能
			taskRadioGroup.setVisibility(View.GONE);
			otherLinearLayout.setVisibility(View.VISIBLE);
			commentEditText.setHint("评价");
		}
		// The detail request starts after the mode is set; on a non-success code the fields keep
		// their layout defaults.
		HttpsClientNote.getNoteDetail(RecordDetailActivity.this, mId, new WQUIResponseHandler<NoteDetailResponse>(RecordDetailActivity.this){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content, NoteDetailResponse resultData) {
				super.onSuccess(statusCode, headers, content, resultData);
				if(resultData.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()){
					// Only the first element of the result list is read, so the response is
					// expected to hold at least one entry.
					contentTextView.setText(resultData.getResult().get(0).getContent());
					timeTextView.setText(resultData.getResult().get(0).getTime());
					nameTextView.setText(resultData.getResult().get(0).getName());
					// Status "1" to "4" check the four buttons in order; any other value leaves
					// whatever button state was already there.
					String status = resultData.getResult().get(0).getStatus();
					if("1".equals(status)){
						immediatelyRadioButton.setChecked(true);
					}
					if("2".equals(status)){
						completeRadioButton.setChecked(true);
					}
					if("3".equals(status)){
						laterRadioButton.setChecked(true);
					}
					if("4".equals(status)){
						scheduleRadioButton.setChecked(true);
					}
					// A null or empty head URL shows the head drawable, per the options built
					// above.
					ImageLoader.getInstance().displayImage(resultData.getResult().get(0).getHeadurl(), headImageView, RecordDetailActivity.this.options);
				}
			}
			@Override
			public String tipText() {
				return "加载中...";
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		getMenuInflater().inflate(R.menu.common, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public View createSpinnerView() {
		// Both returned icons are wired to this activity and handled in onClick by their ids
		// fristImageView and sencondImageView.
		View rightheadView = LayoutInflater.from(this).inflate(R.layout.remember_rightheadview, null);
		searchImageView = (ImageView)rightheadView.findViewById(R.id.fristImageView);
		addRememberImageView = (ImageView)rightheadView.findViewById(R.id.sencondImageView);
		searchImageView.setOnClickListener(this);
		addRememberImageView.setOnClickListener(this);
		return rightheadView;
	}
	
	/* Action bar  */
	 @Override
	 public boolean onOptionsItemSelected( MenuItem item ) {
		 boolean result = false;
		 // Only the item with id R.id.home is handled here, by finishing; every other item goes to
		 // the superclass.
		 if(item.getItemId()==R.id.home){
			 this.finish();
			 result=true;
		 }else{
			 result = super.onOptionsItemSelected(item);
		 }
		 return result;
	 }
	 
	 @Override
	 public View createView() {
	 	// The centered action bar title: white text at size 20.
	 	TextView tv = new TextView(this);
	 	tv.setText("详情");
	 	tv.setTextColor(getResources().getColor(R.color.white));
	 	tv.setTextSize(20);
	 	return tv;
	 }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sendButton://发送
			// Repeats the onCreate test, so the request chosen here matches the mode the user sees
			// on screen.
			if((HttpsClient.getUser().getUserid() != null && HttpsClient.getUser().getUserid().equals(userid)) ||
					(note.getReceiver() != null && note.getReceiver().contains(HttpsClient.getUser().getUserid()))){//自己发的或接收的记事拥有的功能按钮
				if(TextUtils.isEmpty(commentEditText.getText())){
					Toast.makeText(RecordDetailActivity.this, "记事内容不能为空！", Toast.LENGTH_SHORT).show();
				}else{
					HttpsClientNote.articleMark(RecordDetailActivity.this, userid, mId, commentEditText.getText().toString(),
							new WQUIResponseHandler<BaseResult<?>>(RecordDetailActivity.this){
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, String content,
										BaseResult<?> resultData) {
									super.onSuccess(statusCode, headers, content, resultData);
									if(resultData.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()){
										Toast.makeText(RecordDetailActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
										// Finishes without setResult, so the caller receives the
										// default RESULT_CANCELED after an entry is sent.
										RecordDetailActivity.this.finish();
									}else{
										Toast.makeText(RecordDetailActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
									}
								}
								@Override
								public void onFailure(int statusCode,
										Header[] headers, Throwable arg2,
										String content,
										BaseResult<?> resultData) {
									super.onFailure(statusCode, headers, arg2, content, resultData);
									Toast.makeText(RecordDetailActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
								}
								@Override
								public String tipText() {
									return "加载中...";
								}
					});
				}
			}else{
				if(TextUtils.isEmpty(commentEditText.getText())){
					Toast.makeText(RecordDetailActivity.this, "评论内容不能为空！", Toast.LENGTH_SHORT).show();
				}else{
					HttpsClientNote.commentNote(RecordDetailActivity.this, userid,mId, "", commentEditText.getText().toString(),
							new WQUIResponseHandler<BaseResult<?>>(RecordDetailActivity.this){
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, String content,
										BaseResult<?> resultData) {
									super.onSuccess(statusCode, headers, content, resultData);
									if(resultData.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()){
										Toast.makeText(RecordDetailActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
										// Like the entry path, a successful comment finishes
										// without setting a result.
										RecordDetailActivity.this.finish();
									}else{
										Toast.makeText(RecordDetailActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
									}
								}
								@Override
								public void onFailure(int statusCode,
										Header[] headers, Throwable arg2,
										String content,
										BaseResult<?> resultData) {
									super.onFailure(statusCode, headers, arg2, content, resultData);
									Toast.makeText(RecordDetailActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
								}
								@Override
								public String tipText() {
									return "加载中...";
								}
					});
				}
			}
			break;
		case R.id.praiseTextView://赞一个
			// This handler overrides neither onFailure nor the non-success case, so only a success
			// code gives the user a toast.
			HttpsClientNote.articleParise(RecordDetailActivity.this, mId, new WQUIResponseHandler<BaseResult<?>>(RecordDetailActivity.this){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String content, BaseResult<?> resultData) {
					super.onSuccess(statusCode, headers, content, resultData);
					if(resultData.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()){
						Toast.makeText(RecordDetailActivity.this, "赞成功", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public String tipText() {
					return "加载中";
				}
			});
			break;
		case R.id.immediatelyRadioButton://立刻办理
			// Each status button sends its change on click, without any confirmation step.
			modifyStatus("1");
			break;
		case R.id.completeRadioButton://已经完成
			modifyStatus("2");
			break;
		case R.id.laterRadioButton://稍后办
			modifyStatus("3");
			break;
		case R.id.scheduleRadioButton://安排行程
			modifyStatus("4");
			break;
		case R.id.fristImageView://搜索事件
			Intent searchRecordIntent = new Intent(RecordDetailActivity.this, RecordSearchActivity.class);
			startActivity(searchRecordIntent);
			break;
		case R.id.sencondImageView://添加事件
			Intent addRecordIntent = new Intent(RecordDetailActivity.this, AddRecordActivity.class);
			startActivity(addRecordIntent);
			break;
		}
	}
	/**
	 * 修改记事状态
	 * @param status:1-表示立刻办理 2-表示已经完成 3-表示稍后办 4-表示安排行程
	 */
	private void modifyStatus(String status){
		// Only this path sets RESULT_OK before finishing, so the caller gets OK only after a
		// successful status change.
		HttpsClientNote.ModifyNoteStatus(RecordDetailActivity.this, mId, status,
				new WQUIResponseHandler<BaseResult<?>>(RecordDetailActivity.this){
			@Override
			public void onSuccess(int statusCode,
					Header[] headers, String content,
					BaseResult<?> resultData) {
				super.onSuccess(statusCode, headers, content, resultData);
				if(resultData.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()){
					Toast.makeText(RecordDetailActivity.this, "更新状态成功！", Toast.LENGTH_SHORT).show();
					RecordDetailActivity.this.setResult(RESULT_OK);
					RecordDetailActivity.this.finish();
				}else{
					// On a failure code the screen stays open with the tapped button still
					// checked.
					Toast.makeText(RecordDetailActivity.this, "更新状态失败！", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode,
					Header[] headers, Throwable arg2,
					String content,
					BaseResult<?> resultData) {
				super.onFailure(statusCode, headers, arg2, content, resultData);
				Toast.makeText(RecordDetailActivity.this, "更新状态失败！", Toast.LENGTH_SHORT).show();
			}
			@Override
			public String tipText() {
				return "加载中...";
			}
		});
	}
}
