/*
 * Shows a paged list of notes for one user, taken from the "userid" extra or, when that is empty,
 * from the logged-in user, and filled either from a per-user local file or from the server through
 * HttpsClientNote. A pull-to-refresh list drives paging: pulling down reloads page 1 of the plain
 * list, and pulling up fetches the next page of either the plain list or the current search. The
 * action bar holds a title, a search image that both toggles and submits, and an add image.
 * Results returned by child screens patch the adapter's list in place instead of reloading it.
 * Audio plays through one MediaPlayer driven by EventBus messages, released in onStop and made
 * again in onStart.
 * mPageNum, searchFlag and key are state shared by the refresh, search and paging callbacks.
 */
package com.lanlavo.ui.office;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.lanlavo.adapter.office.NoteBookAdapter;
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

public class NoteBookActivity extends ActionBarActivity implements
		View.OnClickListener, ActionBarHelperBase.CenterViewFactory,
		ActionBarHelperBase.SpinnerViewFactory {
	private String tag = "NoteBookActivity";
	private ImageView searchImageView, addRememberImageView;
	private NoteBookAdapter mNoteBookAdapter;
	private PullToRefreshListView mListview;
	/**
	 * Last page loaded successfully. It moves forward only when a later page returns results, so a
	 * failed or empty pull-up asks for the same next page again.
	 */
	private int mPageNum = 1;
	private SweetAlertDialog mProgressDialog;
	private NoteDataResponse temp;

	/**
	 * The submitted search text, kept so that pulling up pages through the same search.
	 */
	private String key;
	/**
	 * Set only after a first search page returns results, and cleared by pull-down or when page 1
	 * of the plain list is shown again. It picks which request a pull-up sends.
	 */
	private boolean searchFlag = false;
	ActionBarHelperBase mActionBarHelperBase;
	/**
	 * Request codes matched in onActivityResult. Of these, only ADD_RECORD is started from this
	 * class.
	 */
	public static final int NOTEDETAIL_REQUESTCODE = 1;
	public static final int NOTEPAD_REQUESTCODE = 2;
	public static final int COMMENT_REQUESTCODE = 3;
	public static final int REPALY_REQUESTCODE = 4;
	public static final int ADD_RECORD = 5;
	private EditText mSearchEditText;

	/**
	 * Set to null by stop(), so the null checks in onEvent skip playback while the activity is
	 * stopped; onStart makes a new one.
	 */
	private MediaPlayer mediaPlayer;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rememberbook);
		mActionBarHelperBase = getActionBarHelper();
		mActionBarHelperBase.setmCenterViewFactory(this);
		mActionBarHelperBase.setmSpinnerViewFactory(this);
		mActionBarHelperBase.setmClickListener(this);

		mediaPlayer = new MediaPlayer();

		// Paired with the unregister call in onDestroy, so onEvent receives posts only between
		// onCreate and onDestroy.
		EventBus.getDefault().register(this);
		userid = getIntent().getStringExtra("userid");
		if (TextUtils.isEmpty(userid)) {
			userid = HttpsClient.getUser().getUserid();
		}

		mNoteBookAdapter = new NoteBookAdapter(this);
		mNoteBookAdapter.setUserId(userid);
		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH turns on pull-down and pull-up, which reach the two callbacks below.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setAdapter(mNoteBookAdapter);
		mListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting the page and leaving search mode makes the next pull-up page
						// through the plain list.
						mPageNum = 1;
						searchFlag = false;
						getNodeListData(mPageNum);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The next page is always mPageNum + 1. For example, after page 2 loads,
						// mPageNum is 2 and a pull-up asks for page 3.
						if (!searchFlag)
							getNodeListData(mPageNum + 1);
						else
							getSearchNoteList(mPageNum + 1, key);
					}
				});

	}

	/**
	 * Receives MessageEvents from EventBus. Id 5 sets the player's source from the message, id 6
	 * starts it, and id 8 stops it.
	 */
	public void onEvent(MessageEvent event) {
		if (5 == event.id) {

			try {
				if (mediaPlayer != null) {
					// A player that already has a source takes another only after reset.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(event.message);
					// prepareAsync returns before the player is ready, so sound begins only when a
					// later id-6 event calls start.
					mediaPlayer.prepareAsync();
				}
			} catch (IOException e) {
				Log.v("AUDIOHTTPPLAYER", e.getMessage());
			}

		} else if (6 == event.id) {

			if (mediaPlayer != null) {
				mediaPlayer.start();
			}

		} else if (8 == event.id) {

			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The search field belongs to the action bar layout. It is looked up again and hidden on
		// every resume, and stays hidden until the search image is clicked.
		mSearchEditText = (EditText) findViewById(R.id.actionbar_compat_edit_text);
		mSearchEditText.setVisibility(View.GONE);
		mSearchEditText.setHint("\u6309\u59d3\u540d\u6216\u5185\u5bb9\u5173\u952e\u5b57\u641c\u7d22");
		mSearchEditText.setBackgroundResource(R.color.white);
		mSearchEditText.setPadding(WQUtil.dip2px(this, 5), 0,
				WQUtil.dip2px(this, 5), 0);
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();// 获取屏幕的宽
		// The field is the screen width minus 161 dp wide and starts 60 dp from the left. For
		// example, if 161 dp comes to 483 px on a 1080 px screen, the field is 597 px wide.
		RelativeLayout.LayoutParams editrl = new RelativeLayout.LayoutParams(
				width - WQUtil.dip2px(this, 161), WQUtil.dip2px(this, 30));
		editrl.leftMargin = WQUtil.dip2px(this, 60);
		editrl.topMargin = WQUtil.dip2px(this, 9);
		mSearchEditText.setLayoutParams(editrl);
		mSearchEditText.setSingleLine(true);
		mSearchEditText.setTextSize(14f);
		mSearchEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		Intent intent = getIntent();
		// One cache file per user in the app's private files directory.
		String filePath = getFilesDir() + "/" + userid;
		Log.i(tag, "filepath = " + filePath);
		// With no intent, the list comes only from the local file, and no request is sent.
		if (intent == null) {
			if (RecordFileUtils.isFileExists(filePath)) {
				if (RecordFileUtils.getCommentFromLocal(filePath) != null
						&& RecordFileUtils.getCommentFromLocal(filePath)
								.getResult() != null
						&& RecordFileUtils.getCommentFromLocal(filePath)
								.getResult().size() != 0
						&& RecordFileUtils.getCommentFromLocal(filePath)
								.getResult().get(0) != null
						&& RecordFileUtils.getCommentFromLocal(filePath)
								.getResult().get(0).getList() != null) {
					mNoteBookAdapter.setNoteList(RecordFileUtils
							.getCommentFromLocal(filePath).getResult().get(0)
							.getList());
					mNoteBookAdapter.notifyDataSetChanged();
				}
			} else {
				Log.i(tag, "isFileExists(filePath) is false");
			}
		} else {
			// When fromComment is true nothing is reloaded, so changes made by onActivityResult
			// stay in the adapter.
			boolean fromComment = intent.getBooleanExtra("fromComment", false);
			if (!fromComment) {
				String from = intent.getStringExtra("from");
				Log.i(tag, "from = " + from);
				// With no "from" extra, the cached file is used if it exists. Otherwise a blocking
				// progress dialog is shown while page 1 is fetched.
				if (from == null) {
					if (RecordFileUtils.isFileExists(filePath)) {
						if (RecordFileUtils.getCommentFromLocal(filePath) != null) {
							Log.i(tag, "getCommentFromLocal(filePath)");
							if (RecordFileUtils.getCommentFromLocal(filePath)
									.getResult() != null
									&& RecordFileUtils
											.getCommentFromLocal(filePath)
											.getResult().size() != 0) {
								Log.i(tag,
										"getCommentFromLocal(filePath).getResult()");
								if (RecordFileUtils
										.getCommentFromLocal(filePath)
										.getResult().get(0) != null) {
									Log.i(tag,
											"getCommentFromLocal(filePath).getResult().get(0)");
									if (RecordFileUtils
											.getCommentFromLocal(filePath)
											.getResult().get(0).getList() != null) {
										Log.i(tag,
												"getCommentFromLocal(filePath).getResult().get(0).getList()");
										mNoteBookAdapter
												.setNoteList(RecordFileUtils
														.getCommentFromLocal(
																filePath)
														.getResult().get(0)
														.getList());
										mNoteBookAdapter.notifyDataSetChanged();
										// The cache holds page 1 of the plain list, so paging
										// starts over from it.
										mPageNum = 1;
										searchFlag = false;
									}
								}
							}
						}
					} else {
						Log.i(tag, "fromComment isFileExists(filePath)"
								+ " is false");

						// The dialog cannot be cancelled; only the success and failure callbacks
						// of getNodeListData dismiss it.
						mProgressDialog = new SweetAlertDialog(this,
								SweetAlertDialog.PROGRESS_TYPE)
								.setTitleText("\u6b63\u5728\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e...");
						mProgressDialog.show();
						mProgressDialog.setCancelable(false);

						getNodeListData(1);
					}
				} else if (from.equals("comment")) {
					Log.i(tag, "comment = " + from);
					mProgressDialog = new SweetAlertDialog(this,
							SweetAlertDialog.PROGRESS_TYPE)
							.setTitleText("\u6b63\u5728\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e...");
					mProgressDialog.show();
					mProgressDialog.setCancelable(false);

					getNodeListData(1);
				}
			} else {
				Log.i(tag, "resume end");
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

		// Releases the player when the activity stops. The field stays null until onStart, so
		// audio events do nothing meanwhile.
		stop();
	}

	/**
	 * Stops and releases the player, then nulls the field so that calling this again does nothing.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.commonedit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Builds the right-hand action bar view. Both images send their clicks to onClick, which tells
	 * them apart by view id.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View createSpinnerView() {
		View rightheadView = LayoutInflater.from(this).inflate(
				R.layout.remember_rightheadview, null);
		searchImageView = (ImageView) rightheadView
				.findViewById(R.id.fristImageView);
		addRememberImageView = (ImageView) rightheadView
				.findViewById(R.id.sencondImageView);

		searchImageView.setOnClickListener(this);
		addRememberImageView.setOnClickListener(this);
		return rightheadView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case R.id.home:
			finish();
			ret = true;
			break;
		}
		// Home finishes the activity and counts as handled. Any other item falls through to the
		// superclass.
		return ret || super.onOptionsItemSelected(item);
	}

	@Override
	public View createView() {
		TextView tv = new TextView(this);
		tv.setText("\u8bb0\u4e8b");
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setTextSize(20);
		return tv;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The search image has three outcomes. A hidden field is shown; a visible, empty field is
		// hidden again; a visible field with text saves that text and searches from page 1.
		case R.id.fristImageView:
			if (mSearchEditText != null) {
				if (mSearchEditText.getVisibility() == View.VISIBLE) {
					if (TextUtils.isEmpty(mSearchEditText.getText())) {
						mSearchEditText.setVisibility(View.GONE);
					} else {
						key = mSearchEditText.getText().toString();
						getSearchNoteList(1, key);
					}

				} else {
					mSearchEditText.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.sencondImageView:
			// Opens the add screen with ADD_RECORD as its request code.
			Intent addRecordIntent = new Intent(this, AddRecordActivity.class);
			startActivityForResult(addRecordIntent, ADD_RECORD);
			break;
		default:

			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A successful result from note detail reloads from page 1 and replaces the whole list.
		case NOTEDETAIL_REQUESTCODE:
			if (resultCode == Activity.RESULT_OK) {
				mPageNum = 1;
				getNodeListData(mPageNum);
			}
			break;
		case NOTEPAD_REQUESTCODE:
			if (resultCode == Activity.RESULT_OK) {
				// A missing position gives -1, which skips the in-place update below.
				int position = data.getIntExtra("position", -1);
				data.getBooleanExtra("fromComment", false);
				if (position >= 0) {
					// Appends the returned note content to the mark list of the note at that
					// position, without a server round trip.
					mNoteBookAdapter.getNoteList().get(position).getMark()
							.add(data.getStringExtra("noteContent"));
					mNoteBookAdapter.notifyDataSetChanged();
				}
				// onActivityResult runs before onResume, so setting data as the intent makes the
				// next onResume read its extras, such as fromComment, instead of the launch
				// intent's.
				setIntent(data);
			}
			break;
		case COMMENT_REQUESTCODE:

			if (resultCode == Activity.RESULT_OK) {
				// Appends the returned Comment to that note's comment list, so the new comment
				// shows without reloading.
				int position = data.getIntExtra("position", -1);
				if (position >= 0) {
					mNoteBookAdapter
							.getNoteList()
							.get(position)
							.getCommentlist()
							.add((Comment) data.getSerializableExtra("comment"));
					mNoteBookAdapter.notifyDataSetChanged();
				}
			}
			break;
		case REPALY_REQUESTCODE:

			if (resultCode == Activity.RESULT_OK) {
				int position = data.getIntExtra("position", -1);
				if (position >= 0) {
					mNoteBookAdapter
							.getNoteList()
							.get(position)
							.getCommentlist()
							.add((Comment) data.getSerializableExtra("comment"));
					mNoteBookAdapter.notifyDataSetChanged();
				}
				// The reply refreshed the cache of the comment's author, not this list's, so onResume
				// must not reload from it (as after a notepad line).
				setIntent(data.putExtra("fromComment", true));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Requests one page of the user's notes. When the success code matches, a page 1 with results
	 * replaces the adapter's list, is also stored on WQApplication and ends search mode. A later
	 * page is appended only if it has results, and only then does mPageNum advance. The progress
	 * dialog is dismissed and the refresh spinner is stopped after both success and failure.
	 */
	private void getNodeListData(final int pageNum) {
		HttpsClientNote.getNoteList(this, pageNum + "", userid,
				new WQUIResponseHandler<NoteDataResponse>(this) {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString, NoteDataResponse result) {
						super.onSuccess(statusCode, headers, responseString,
								result);
						// The dialog exists only when onResume created it, so the null check
						// covers refreshes that start without one.
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS
								.getCode()) {
							if (pageNum == 1) {
								// An empty page 1 (a user with no notes) leaves the list as it is.
								if (result.getResult() != null
										&& result.getResult().size() > 0) {
									mNoteBookAdapter.setNoteList(result.getResult()
											.get(0).getList());
									((WQApplication) getApplicationContext())
									.setList(result.getResult()
											.get(0).getList());
									// The list is the plain one again, paged from page 1.
									mPageNum = 1;
									searchFlag = false;
								}
							} else {
								if (result.getResult() != null
										&& result.getResult().size() > 0) {
									mNoteBookAdapter.addNoteList(result
											.getResult().get(0).getList());
									mPageNum = pageNum;
								}
							}
							mNoteBookAdapter.notifyDataSetChanged();
						}
						// Runs even when the success code does not match, so the pull indicator
						// always resets.
						mListview.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String responseString,
							NoteDataResponse t) {
						super.onFailure(statusCode, headers, throwable,
								responseString, t);
						// Stops the pull indicator after a failed request too, so the list does
						// not stay in its refreshing state.
						mListview.onRefreshComplete();
						if (NoteBookActivity.this.mProgressDialog != null
								&& NoteBookActivity.this.mProgressDialog.isShowing()) {
							NoteBookActivity.this.mProgressDialog.dismiss();
						}

					}

					@Override
					public String tipText() {
						// Text that WQUIResponseHandler shows while the request is running.
						return "\u52a0\u8f7d\u4e2d...";
					}
				});

	}

	/**
	 * Searches notes by key and page, whatever the userid. A first page with results replaces the
	 * list, resets mPageNum to 1 and turns on search mode. An empty first page shows a toast and
	 * keeps the current list and mode. Later pages append and advance mPageNum just as the plain
	 * list does.
	 */
	private void getSearchNoteList(final int pageNum, String key) {
		HttpsClientNote.getSearchNoteList(this, key, pageNum + "",
				new WQUIResponseHandler<NoteDataResponse>(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString, NoteDataResponse result) {
						super.onSuccess(statusCode, headers, responseString,
								result);
						if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS
								.getCode()) {
							if (pageNum == 1) {
								if(result.getResult() != null && result.getResult().size() > 0){
									mNoteBookAdapter.setNoteList(result
											.getResult().get(0).getList());
									mPageNum = 1;
									searchFlag = true;
								}else{
									Toast.makeText(NoteBookActivity.this, "\u6ca1\u6709\u641c\u7d22\u5230\u76f8\u5173\u5185\u5bb9", Toast.LENGTH_SHORT).show();
								}
								
							} else {
								if (result.getResult() != null
										&& result.getResult().size() > 0) {
									mNoteBookAdapter.addNoteList(result
											.getResult().get(0).getList());
									mPageNum = pageNum;
								}
							}
							mNoteBookAdapter.notifyDataSetChanged();
						}
						mListview.onRefreshComplete();
						// The search field is hidden after every successful response, whether or
						// not anything was found.
						mSearchEditText.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String responseString,
							NoteDataResponse errorResult) {
						super.onFailure(statusCode, headers, throwable,
								responseString, errorResult);
						// On failure the field is also hidden, the pull indicator reset, and key,
						// searchFlag and mPageNum are left unchanged.
						mListview.onRefreshComplete();
						mSearchEditText.setVisibility(View.GONE);
					}

					@Override
					public String tipText() {
						return "\u52a0\u8f7d\u4e2d...";
					}
				});
	}

}
