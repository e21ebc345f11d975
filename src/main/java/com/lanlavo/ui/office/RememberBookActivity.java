/*
 * Shows the notes of one user, who is taken from the "userid" extra or else from the logged-in
 * user. Depending on the intent extras, onResume fills the list from a cached file or fetches page
 * 1 from the server. Pulling down reloads page 1 of the plain list. Pulling up pages either that
 * list or the current keyword search, and searchFlag decides which. The action bar icons toggle a
 * search field and open AddRecordActivity. Child screens return results that patch single notes in
 * the adapter. A MediaPlayer plays audio on MessageEvents posted through EventBus; it is
 * released in onStop and made again in onStart.
 */
package com.lanlavo.ui.office;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ralmevo.actionbarcompat.ActionBarActivity;
import com.ralmevo.actionbarcompat.ActionBarHelperBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanlavo.R;
import com.lanlavo.WQApplication;
import com.lanlavo.adapter.RememberBookAdapter;
import com.lanlavo.content.HttpsClient;
import com.lanlavo.content.HttpsClientNote;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Comment;
import com.lanlavo.model.response.NoteDataResponse;
import com.lanlavo.util.MessageEvent;
import com.lanlavo.util.RecordFileUtils;
import com.lanlavo.util.WQUIResponseHandler;
import com.lanlavo.util.WQUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.apache.http.Header;

/**
 * @描述 记事
 */
public class RememberBookActivity extends ActionBarActivity implements View.OnClickListener,
		ActionBarHelperBase.CenterViewFactory, ActionBarHelperBase.SpinnerViewFactory {

	/**
	 * Request codes: onActivityResult matches the first four, and onClick passes ADD_RECORD when
	 * it opens AddRecordActivity.
	 */
	public static final int NOTEDETAIL_REQUESTCODE = 1;
	public static final int NOTEPAD_REQUESTCODE = 2;
	public static final int COMMENT_REQUESTCODE = 3;
	public static final int REPALY_REQUESTCODE = 4;
	public static final int ADD_RECORD = 5;
	private ImageView searchImageView;
	private ImageView addRememberImageView;
	ActionBarHelperBase mActionBarHelperBase;
	private RememberBookAdapter mRememberBookAdapter;
	private EditText mSearchEditText;
	private PullToRefreshListView mListview;
	/**
	 * Last page loaded into the adapter; pull-up requests mPageNum + 1 from the plain list or the
	 * search.
	 */
	private int mPageNum = 1;
	private SweetAlertDialog mProgressDialog;
	private NoteDataResponse temp;
	/**
	 * Keyword of the latest search, kept so a search pull-up can fetch later pages with it.
	 */
	private String key;
	/**
	 * Set only when page 1 of a search returns results; pull-down, or page 1 of the plain list shown
	 * again, clears it.
	 */
	private boolean searchFlag = false;
	/**
	 * Whose notes are listed; it is also the name of the cache file read in onResume.
	 */
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rememberbook);
		
		userid = getIntent().getStringExtra("userid");
		// An absent or empty extra falls back to the logged-in user.
		if(TextUtils.isEmpty(userid))
		{
			userid = HttpsClient.getUser().getUserid();
		}
		
		
		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		// Both directions are active: down reloads page 1, up loads the next page.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mRememberBookAdapter = new RememberBookAdapter(this);
		mRememberBookAdapter.setUserId(userid);
		
		mListview.setAdapter(mRememberBookAdapter);
		// After stop() sets the field to null in onStop, onEvent's null checks make audio events do
		// nothing until onStart makes a new player.
		mediaPlayer = new MediaPlayer();
		// Registering lets onEvent receive MessageEvents; onDestroy unregisters.
		EventBus.getDefault().register(this);
		mActionBarHelperBase = getActionBarHelper();
		mActionBarHelperBase.setmCenterViewFactory(this);
		mActionBarHelperBase.setmSpinnerViewFactory(this);
		mActionBarHelperBase.setmClickListener(this);

		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPageNum = 1;
				searchFlag = false;
				getNodeListData(mPageNum);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!searchFlag)
					getNodeListData(mPageNum + 1);
				else
					getSearchNoteList(mPageNum + 1, key);
			}
		});
	}
	MediaPlayer mediaPlayer;
	// audio events: 5 prepares the given source, 6 starts playback, 8 stops it
	public void onEvent(MessageEvent event) {
        if (5 == event.id) {
        	try {
                if (mediaPlayer != null) {
                    // A player that already has a source takes another only after reset.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(event.message);
                    // prepareAsync returns at once, and playback begins only when a separate event
                    // 6 arrives; an IOException from setDataSource is just logged.
                    mediaPlayer.prepareAsync();
                }
            } catch (IOException ex) {
                Log.v("AUDIOHTTPPLAYER", ex.getMessage());
            }
        	
        } 
        else if (6 == event.id) {
        	if(mediaPlayer != null)
        		mediaPlayer.start();
        }
        else if (8 == event.id) {
        	if(mediaPlayer != null)
        		mediaPlayer.stop();
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The search field belongs to the action bar layout. It is restyled and hidden on every
		// resume until the search icon shows it.
		mSearchEditText = (EditText) findViewById(R.id.actionbar_compat_edit_text);
		mSearchEditText.setVisibility(View.GONE);
		mSearchEditText.setHint("按姓名或内容关键字搜索");
		mSearchEditText.setBackgroundResource(R.color.white);
		mSearchEditText.setPadding(WQUtil.dip2px(this, 5), 0, WQUtil.dip2px(this, 5), 0);
		WindowManager wm = this.getWindowManager();

		int width = wm.getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams editrl = new RelativeLayout.LayoutParams(
				width - WQUtil.dip2px(this, 161), WQUtil.dip2px(this, 30));
		editrl.leftMargin = WQUtil.dip2px(this, 60);
		editrl.topMargin = WQUtil.dip2px(this, 9);
		mSearchEditText.setLayoutParams(editrl);
		mSearchEditText.setSingleLine(true);
		mSearchEditText.setTextSize(14);
		mSearchEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		

		mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		Intent intent = getIntent();
		
		// cached note list for this user
		String filePath = getFilesDir() + "/"+userid;
		if(intent == null)
		{
			// Each level of the cached response is checked before use, so a cache with no result
			// or no list leaves the adapter as it is and no request is made.
			if(RecordFileUtils.isFileExists(filePath) && RecordFileUtils.getCommentFromLocal(filePath) != null && RecordFileUtils.getCommentFromLocal(filePath).getResult() != null && RecordFileUtils.getCommentFromLocal(filePath).getResult().get(0) != null && RecordFileUtils.getCommentFromLocal(filePath).getResult().get(0).getList() != null)
			{
				mRememberBookAdapter.setNoteList(RecordFileUtils.getCommentFromLocal(filePath).getResult().get(0).getList());
				mRememberBookAdapter.notifyDataSetChanged();
			}
		
		}
		else
		{
			// An intent with fromComment set, for example the data installed by setIntent after
			// the notepad screen, skips reloading, so the locally patched list stays.
			if(!intent.getBooleanExtra("fromComment", false))
			{
				String from = intent.getStringExtra("from");
				// With no "from" extra an existing cache is shown and the server is not asked;
				// with no cache page 1 is fetched behind a progress dialog.
				if(from == null)
				{
					if(RecordFileUtils.isFileExists(filePath))
					{
						NoteDataResponse cached = RecordFileUtils.getCommentFromLocal(filePath);
						if(cached != null && cached.getResult() != null && cached.getResult().size() != 0 && cached.getResult().get(0) != null && cached.getResult().get(0).getList() != null)
						{
							mRememberBookAdapter.setNoteList(cached.getResult().get(0).getList());
							mRememberBookAdapter.notifyDataSetChanged();
							// The cache holds page 1 of the plain list, so paging starts over from it.
							mPageNum = 1;
							searchFlag = false;
						}
					}
					else
					{
						// The dialog cannot be cancelled, and both response handlers of
						// getNodeListData dismiss it.
						mProgressDialog = new SweetAlertDialog(this,SweetAlertDialog.PROGRESS_TYPE).setTitleText("正在加载中，请稍后...");
						
						mProgressDialog.show();
						mProgressDialog.setCancelable(false);
						getNodeListData(1);
					}
					
				}
				else
				{
					// "comment" forces a fetch of page 1 even when a cache exists; any other
					// "from" value loads nothing.
					if(from.equals("comment"))
					{
						mProgressDialog = new SweetAlertDialog(this,SweetAlertDialog.PROGRESS_TYPE).setTitleText("正在加载中，请稍后...");
						mProgressDialog.show();
						mProgressDialog.setCancelable(false);
						getNodeListData(1);
					}
				}
				
			}
		}
		
	}

	

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Runs on every stop, so audio stops and the player is released whenever the activity
		// leaves the screen; onStart makes a new one.
		stop();
	}
	
	public void stop(){
	    if(mediaPlayer!=null){
	        mediaPlayer.stop();
	        mediaPlayer.release();
	        // Nulling the field makes onEvent and any later stop() call skip the released player,
	        // and onStart make a new one.
	        mediaPlayer = null;
	    }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.commonedit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressLint("InflateParams")
	@Override
	public View createSpinnerView() {
		View rightheadView = LayoutInflater.from(this).inflate(R.layout.remember_rightheadview, null);
		searchImageView = (ImageView) rightheadView.findViewById(R.id.fristImageView);
		addRememberImageView = (ImageView) rightheadView.findViewById(R.id.sencondImageView);
		searchImageView.setOnClickListener(this);
		addRememberImageView.setOnClickListener(this);
		return rightheadView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == R.id.home) {
			finish();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public View createView() {
		TextView tv = new TextView(this);
		tv.setText("记事");
		tv.setTextColor(this.getResources().getColor(R.color.white));
		tv.setTextSize(20);
		return tv;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// First tap shows the hidden field. A tap with empty text hides it again, and a tap with
		// text searches page 1.
		case R.id.fristImageView:
			if (mSearchEditText != null) {
				if (mSearchEditText.getVisibility() == View.VISIBLE) {
					if (TextUtils.isEmpty(mSearchEditText.getText())) {
						mSearchEditText.setVisibility(View.GONE);
					} else {
						key = mSearchEditText.getText().toString();
						getSearchNoteList(1, key);
					}

				} else
					mSearchEditText.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.sencondImageView:
			Intent addRecordIntent = new Intent(this, AddRecordActivity.class);
			startActivityForResult(addRecordIntent, ADD_RECORD);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A successful return from the detail screen reloads page 1 from the server.
		case NOTEDETAIL_REQUESTCODE:
			if(resultCode == RESULT_OK){
				mPageNum = 1;
				getNodeListData(mPageNum);
			}
			break;
		case NOTEPAD_REQUESTCODE:
			if (resultCode == RESULT_OK) {
				// Without a "position" extra the default -1 skips the item update.
				int position = data.getIntExtra("position", -1);
				boolean changed = data.getBooleanExtra("fromComment", false);
				if (position >= 0) {
					mRememberBookAdapter.getNoteList().get(position).getMark().add(data.getStringExtra("noteContent"));
					mRememberBookAdapter.notifyDataSetChanged();
				}
				// onActivityResult runs before onResume, so storing data as the activity's intent
				// makes that onResume read its fromComment and from extras instead of the launch
				// intent.
				setIntent(data);

			}
			break;

		case COMMENT_REQUESTCODE:
			if (resultCode == RESULT_OK) {
				int position = data.getIntExtra("position", -1);
				if(position >= 0 ){
					// The returned comment is appended to that note's comment list without a
					// server reload; the reply case below does the same.
					mRememberBookAdapter.getNoteList().get(position).getCommentlist().add((Comment)data.getSerializableExtra("comment"));
					mRememberBookAdapter.notifyDataSetChanged();
				}
			}
			break;
			
		case REPALY_REQUESTCODE:
			if (resultCode == RESULT_OK) {
				int position = data.getIntExtra("position", -1);
				if(position >= 0 ){
					mRememberBookAdapter.getNoteList().get(position).getCommentlist().add((Comment)data.getSerializableExtra("comment"));
					mRememberBookAdapter.notifyDataSetChanged();
				}
			}
			break;

		}

	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Fetches one page of userid's notes. Page 1 with results replaces the list and ends search mode;
	 * later pages append to it.
	 */
	private void getNodeListData(final int pageNum){
		HttpsClientNote.getNoteList(this,pageNum + "", userid, new WQUIResponseHandler<NoteDataResponse>(this){

			@Override
			public String tipText() {
				return "加载中...";
			}

			@Override
			public void onStart() {}
			
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, NoteDataResponse result) {
				super.onSuccess(statusCode, headers, responseString, result);
				// The loading dialog is dismissed before the result code is checked, so it closes
				// even on an unsuccessful reply.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if(result.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()){
					if (pageNum == 1) {
						// An empty page 1 (a user with no notes) leaves the list as it is.
						if (result.getResult() != null && result.getResult().size() > 0) {
							mRememberBookAdapter.setNoteList(result.getResult().get(0).getList());
							((WQApplication) getApplicationContext()).setList(result.getResult().get(0).getList());
							// The list is the plain one again, paged from page 1.
							mPageNum = 1;
							searchFlag = false;
						}
					} else {
						if (result.getResult() != null && result.getResult().size() > 0) {
							
							mRememberBookAdapter.addNoteList(result.getResult().get(0).getList());
							// Only a later page that returns results advances mPageNum, so an
							// empty reply lets the next pull-up ask for the same page.
							mPageNum = pageNum;
						}
					}
					mRememberBookAdapter.notifyDataSetChanged();
				}
				mListview.onRefreshComplete();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString,
					NoteDataResponse errorResult) {
				super.onFailure(statusCode, headers, throwable, responseString, errorResult);
				// On failure the list is left unchanged, and only the refresh indicator and the
				// loading dialog are closed.
				mListview.onRefreshComplete();
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		});
	}
	/**
	 * The key parameter shadows the field: onClick and pull-up both pass the field's value.
	 */
	private void getSearchNoteList(final int pageNum,String key) {
		HttpsClientNote.getSearchNoteList(this,key, pageNum + "", new WQUIResponseHandler<NoteDataResponse>(this) {

			@Override
			public String tipText() {
				return "加载中...";
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, NoteDataResponse result) {
				super.onSuccess(statusCode, headers, responseString, result);
				if(result.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()){
					if (pageNum == 1) {
						// An empty first page only shows a toast, leaving the list, mPageNum and
						// searchFlag as they were.
						if(result.getResult() == null || result.getResult().size() <= 0 ){
							Toast.makeText(RememberBookActivity.this, "没有搜索到相关内容", Toast.LENGTH_SHORT).show();
						} else {
							mRememberBookAdapter.setNoteList(result.getResult().get(0).getList());
							mPageNum = 1;
							// From now on pull-ups continue this search until a pull-down clears
							// the flag.
							searchFlag = true;
						}
					} else {
						if (result.getResult() != null && result.getResult().size() > 0) {
							mRememberBookAdapter.addNoteList(result.getResult().get(0).getList());
							mPageNum = pageNum;
						}
					}
					mRememberBookAdapter.notifyDataSetChanged();
				}
				mListview.onRefreshComplete();
				// The search field is hidden after every handled response, whatever the result
				// code.
				mSearchEditText.setVisibility(View.GONE);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString,
					NoteDataResponse errorResult) {
				super.onFailure(statusCode, headers, throwable, responseString, errorResult);
				mListview.onRefreshComplete();
				mSearchEditText.setVisibility(View.GONE);
			}
			

		});
	}
}
