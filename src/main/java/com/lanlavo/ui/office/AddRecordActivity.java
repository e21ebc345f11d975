/*
 * Lets the user write a note, pick recipients, attach up to three cropped photos, one video and
 * one audio recording, and submit it to the server. onCreate seeds the recipient row with the
 * current user and, when a Note arrives in the intent, fills in its content and media and switches
 * submit from addNoteList to sendNoteList. Pickers, camera, contacts and crop screens are started
 * with request codes, and onActivityResult writes their output into the shared fields:
 * selectUserList and mUserId for recipients, pic1 to pic3 and the two media paths. The submit
 * handler reads those fields back and passes them to HttpsClientNote.
 */
package com.lanlavo.ui.office;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.baoyz.actionsheet.ActionSheet.ActionSheetListener;
import com.ralmevo.actionbarcompat.ActionBarActivity;
import com.ralmevo.actionbarcompat.ActionBarHelperBase;
import com.ralmevo.actionbarcompat.ActionBarHelperBase.CenterViewFactory;
import com.ralmevo.actionbarcompat.ActionBarHelperBase.SpinnerViewFactory;
import com.example.camerademo.util.CameraUtil;
import com.example.camerademo.util.CropUtil;
import com.lanlavo.R;
import com.lanlavo.WQApplication;
import com.lanlavo.adapter.office.PhotoGridAdapter;
import com.lanlavo.content.HttpsClient;
import com.lanlavo.content.HttpsClientNote;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.BaseResult.ResultCode;
import com.lanlavo.model.Contact;
import com.lanlavo.model.Note;
import com.lanlavo.ui.common.ContactActivity;
import com.lanlavo.util.AlbumUri2Path;
import com.lanlavo.util.MyViewGroup;
import com.lanlavo.util.WQUIResponseHandler;
import com.lanlavo.util.WQUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * Serves as its own click listener, action bar center and spinner factory, listener for the
 * photo-source action sheet and listener for the photo grid, so one onClick switch covers every
 * button.
 */
public class AddRecordActivity extends ActionBarActivity implements
		OnClickListener, CenterViewFactory, SpinnerViewFactory,
		ActionSheetListener, OnItemClickListener {

	/**
	 * Obtained from getActionBarHelper() in onCreate, which registers this activity as the
	 * factory for the title and right-hand views.
	 */
	ActionBarHelperBase mActionBarHelperBase;
	private Button sumbitBtn;
	private EditText contentEditText;
	private CheckBox lockCheckBox;

	// 视频、音频按钮
	private RadioButton videoBtn;
	private RadioButton audioBtn;
	private RadioButton imageRadioButton;
	private GridView mPhotoGridView;
	private PhotoGridAdapter mPhotoGridAdapter;
	private ImageView addpersonImageView;
	private ImageView remindImageView;
	private ImageView videoImageView;
	private ImageView audioImageView;
	/**
	 * Holds one TextView chip per recipient, with the user id as its tag; its children are counted
	 * when validating submit and walked to rebuild mUserId.
	 */
	private MyViewGroup contactContainer;
	/**
	 * Hidden in onCreate when an existing note is being edited.
	 */
	private RadioGroup addRadioGroup;

	/**
	 * Comes from the passed note, from VIDEOFILE_PATH after a camera capture, or from the media
	 * query after an album pick; it is sent on submit and opened by playVideo.
	 */
	private String mCurrentVideoFilePath;
	/**
	 * Set when a recording starts in showAudioRecordDialog, or from the passed note.
	 */
	private String mCurrentAudioFilePath;

	// 视频文件
	public static final int VIDEO_CAMERAREQUESTCODE = 2;
	public static final int VIDEO_ALBUMREQUESTCODE = 3;

	// 音频文件
	public static final int AUDIO_REQUESTCODE = 4;
	public static final int AUDIO_FILE_REQUESTCODE = 5;

	// 联系人
	public static final int CONCAT_REQUESTCODE = 1;

	// 拍照、相册与裁切
	private static final int REQEST_CODE_CAMERA = 100;
	/**
	 * Camera shots return with REQEST_CODE_CROP and album picks with REQEST_CODE_ALBUM; both then
	 * open CropPhotoActivity, which returns with REQEST_CODE_CROP_RESULT.
	 */
	private static final int REQEST_CODE_ALBUM = 101;
	private static final int REQEST_CODE_CROP = 102;
	private static final int REQEST_CODE_CROP_RESULT = 103;

	// /////////////////////////////////////////////////
	// 音频录制保存路径
	private File mRecAudioDirectory = Environment.getExternalStorageDirectory();
	// 音频录制文件名
	private String strTempFile = "recaudio_";

	/**
	 * Non-null only from the OK press in the record dialog until the dialog is cancelled, which
	 * stops and releases it, or until its prepare fails.
	 */
	private MediaRecorder mMediaRecorder;
	private File mRecAudioFile;

	// /////////////////////////////////////////////////

	// 视频文件
	private static final String VIDEOFILE_PATH = Environment.getExternalStorageDirectory() + "/video.mp4";

	/**
	 * Display names of the chosen recipients; contacts are de-duplicated by name, not by user id.
	 */
	private List<String> selectUserList;
	/**
	 * Comma-separated recipient ids sent on submit, starting as the current user's id.
	 */
	private String mUserId;

	// 传递的Note
	private Note note;
	/**
	 * Server values for the three photo slots; filled from the note or, in order, by each crop
	 * result.
	 */
	private String pic1,pic2,pic3;

    /**
     * Created in createSpinnerView, so they exist only once the action bar has asked for its
     * right-hand view.
     */
    private ImageView addbtnImageView,searchImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addrecord);

		// Registering the factories here lets the helper build the title and right-hand views from
		// createView and createSpinnerView.
		mActionBarHelperBase = getActionBarHelper();
		mActionBarHelperBase.setmCenterViewFactory(this);
		mActionBarHelperBase.setmSpinnerViewFactory(this);
		mActionBarHelperBase.setmClickListener(this);

		contentEditText = (EditText) findViewById(R.id.contentEditText);
		lockCheckBox = (CheckBox) findViewById(R.id.lockCheckBox);
		sumbitBtn = (Button) findViewById(R.id.sumbitBtn);
		videoBtn = (RadioButton) findViewById(R.id.videoBtn);
		audioBtn = (RadioButton) findViewById(R.id.audioBtn);
		imageRadioButton = (RadioButton) findViewById(R.id.imageRadioButton);
		mPhotoGridView = (GridView) findViewById(R.id.photoGridView);
		mPhotoGridAdapter = new PhotoGridAdapter(this);
		addpersonImageView = (ImageView) findViewById(R.id.addpersonImageView);
		remindImageView = (ImageView) findViewById(R.id.remindImageView);
		videoImageView = (ImageView) findViewById(R.id.videoImageView);
		audioImageView = (ImageView) findViewById(R.id.audioImageView);
		contactContainer = (MyViewGroup) findViewById(R.id.contactContainer);
		addRadioGroup = (RadioGroup) findViewById(R.id.addRadioGroup);

		sumbitBtn.setOnClickListener(this);
		videoBtn.setOnClickListener(this);
		audioBtn.setOnClickListener(this);
		imageRadioButton.setOnClickListener(this);
		addpersonImageView.setOnClickListener(this);
		remindImageView.setOnClickListener(this);
		imageRadioButton.setOnClickListener(this);
		videoImageView.setOnClickListener(this);

		// Grid clicks go to onItemClick, which may open the photo-source sheet.
		mPhotoGridView.setAdapter(mPhotoGridAdapter);
		mPhotoGridView.setOnItemClickListener(this);

		selectUserList = new ArrayList<String>();

		// The current user is always added as the first chip, so a new note starts with one
		// recipient and passes the contact check on submit.
		final TextView tv = (TextView) LayoutInflater.from(
				getApplicationContext()).inflate(R.layout.textview_contact,
				null);
		tv.setText(HttpsClient.getUser().getName());

		selectUserList.add(HttpsClient.getUser().getName());
		tv.setTag(HttpsClient.getUser().getUserid());
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Removing a chip undoes both records of it: the name in selectUserList and the id
				// in mUserId.
				contactContainer.removeView(tv);
				String tagId = (String) tv.getTag();
				String txt = tv.getText().toString();
				int size = selectUserList.size();
				// Only the first matching name is removed, and the loop breaks right after so the
				// shrinking list is never indexed past its end.
				for (int i = 0; i < size; i++) {
					if (txt.equals(selectUserList.get(i))) {
						selectUserList.remove(i);
						break;
					}
				}

				// Only the id equal to the tag is dropped: with "17,7,9", removing 7 leaves "17,9".
				List<String> ids = new ArrayList<String>(Arrays.asList(mUserId.split(",")));
				ids.remove(tagId);
				mUserId = TextUtils.join(",", ids);
			}
		});
		// Gives every chip a 5-pixel margin on all sides inside the container.
		LinearLayout.LayoutParams mParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mParams.setMargins(5, 5, 5, 5);
		tv.setLayoutParams(mParams);
		
		contactContainer.addView(tv);

		// Assigned after the chip is built; the chip's listener reads mUserId only when clicked,
		// so it always sees this value or a later one.
		mUserId = HttpsClient.getUser().getUserid();

		Intent intent = getIntent();
		// A non-null note means an existing note is shown for sending on, which changes both the
		// prefill here and the submit call.
		note = (Note) intent.getSerializableExtra("note");

		if (note != null) {
			pic1 = note.getPic1();
			pic2 = note.getPic2();
			pic3 = note.getPic3();
			mCurrentVideoFilePath = note.getVideo();
			mCurrentAudioFilePath = note.getAudio();

			if (!TextUtils.isEmpty(mCurrentAudioFilePath)) {
				audioImageView.setImageResource(R.drawable.btnvoice_press);
			}

			if (!TextUtils.isEmpty(mCurrentVideoFilePath)) {
				videoImageView.setImageResource(R.drawable.playbg);
			}

			contentEditText.setText(note.getContent());
			// Only non-empty slots are added, so a note with pic1 and pic3 shows two photos in the
			// grid.
			if (!TextUtils.isEmpty(pic1)) {
				mPhotoGridAdapter.getPhotoList().add(pic1);
			}

			if (!TextUtils.isEmpty(pic2)) {
				mPhotoGridAdapter.getPhotoList().add(pic2);
			}

			if (!TextUtils.isEmpty(pic3)) {
				mPhotoGridAdapter.getPhotoList().add(pic3);
			}

			mPhotoGridAdapter.notifyDataSetChanged();
			// Hides the photo, video and audio add buttons while a passed note is shown.
			addRadioGroup.setVisibility(View.INVISIBLE);
		}
	}

	// 创建Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common, menu);
		// The menu resource is inflated first, so the superclass sees the full menu.
		return super.onCreateOptionsMenu(menu);
	}

	// 创建右菜单
	@Override
	public View createSpinnerView() {
		// The right-hand header offers only the add button; the search icon is inflated but
		// hidden.
		View rightheadView = LayoutInflater.from(this).inflate(
				R.layout.home_rightheadview, null);
		addbtnImageView = (ImageView)rightheadView.findViewById(R.id.addbtnImageView);
        searchImageView = (ImageView)rightheadView.findViewById(R.id.searchImageView);
		
		addbtnImageView .setOnClickListener(this);
		searchImageView.setOnClickListener(this);
		searchImageView.setVisibility(View.GONE);
		
		return rightheadView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen; other items go to the superclass and its result is returned.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.home:
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public View createView() {
		// Supplies the title view the action bar helper shows in its center.
		TextView tv = new TextView(this);
		tv.setText("记事");
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setTextSize(20);
		return tv;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.addpersonImageView:
			Intent contactIntent = new Intent(AddRecordActivity.this,
					ContactActivity.class);
			startActivityForResult(contactIntent, CONCAT_REQUESTCODE);
			break;
		case R.id.videoImageView:
			if (!TextUtils.isEmpty(mCurrentVideoFilePath)) {
				playVideo(mCurrentVideoFilePath);
			}
			break;
		case R.id.videoBtn:
			// Offers capture or library pick; index 0 records to VIDEOFILE_PATH and index 1 starts
			// a chooser for a library pick.
			ActionSheet
					.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("相机拍摄", "媒体库选择")
					.setCancelableOnTouchOutside(true)
					.setListener(new ActionSheetListener() {

						@Override
						public void onDismiss(ActionSheet actionSheet,
								boolean isCancel) {
						}

						@Override
						public void onOtherButtonClick(ActionSheet actionSheet,
								int index) {
							switch (index) {
							case 0:
								Intent intent = new Intent();
								// 指定开启系统相机的Action
								intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
								intent.addCategory(Intent.CATEGORY_DEFAULT);
								// The camera is told to write to the fixed path, and the result
								// handler reads that same path, so an old file there is deleted
								// first.
								File file = new File(VIDEOFILE_PATH);
								if (file.exists()) {
									file.delete();
								}
								Uri uri = Uri.fromFile(file);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								startActivityForResult(intent,
										VIDEO_CAMERAREQUESTCODE);
								break;
							case 1:
								Intent videointent = new Intent(
										Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								videointent.setType("video/*");
								startActivityForResult(
										Intent.createChooser(videointent,
												"选择视频"), VIDEO_ALBUMREQUESTCODE);
								break;
							}

						}
					}).show();
			break;
		case R.id.audioBtn:
			// Has one option, and index 0 opens the recording dialog.
			ActionSheet
					.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("录音")
					.setCancelableOnTouchOutside(true)
					.setListener(new ActionSheetListener() {
						@Override
						public void onOtherButtonClick(ActionSheet actionSheet,
								int index) {
							switch (index) {
							case 0:
								showAudioRecordDialog();
								break;
							}
						}

						@Override
						public void onDismiss(ActionSheet actionSheet,
								boolean isCancel) {

						}
					}).show();
			break;
		case R.id.imageRadioButton:
			// Allows at most three photos, matching the three pic slots; at three the toast is
			// shown instead.
			if(mPhotoGridAdapter.getPhotoList() != null && mPhotoGridAdapter.getPhotoList().size() < 3){
				ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照取图", "相册取图")
				.setCancelableOnTouchOutside(true)
				.setListener(this).show();
			}
			else{
				Toast.makeText(this, "图片不能超过3张", Toast.LENGTH_SHORT).show();
			}
			
			break;

		case R.id.remindImageView:

			Intent dateReminderIntent = new Intent(AddRecordActivity.this,
					DateRemindersActivity.class);
			startActivity(dateReminderIntent);

			break;

		// Checks run in order: empty content first, then an empty recipient row; only when both
		// pass is a request sent.
		case R.id.sumbitBtn:
			Log.e("tag", "Alex **************will commit");

			if (TextUtils.isEmpty(contentEditText.getText().toString())) {
				Toast.makeText(this, "请输入记事内容！", Toast.LENGTH_SHORT).show();
			} else if (contactContainer.getChildCount() == 0) {
				Toast.makeText(this, "请选择联系人！", Toast.LENGTH_SHORT).show();
			} else {
				// The lock checkbox is sent as "1" when checked and "0" otherwise.
				String lock = "0";
				if (lockCheckBox.isChecked()) {
					lock = "1";
				}

				String userid = HttpsClient.getUser().getUserid();

				// With a passed note the content goes through sendNoteList and either result is
				// shown in a toast; a new note goes through addNoteList and the screen closes only
				// on success.
				if(note!=null){
					// The current time in milliseconds, as a decimal string, is sent alongside the
					// content and the comma-joined recipient ids.
					HttpsClientNote.sendNoteList(this, userid, System.currentTimeMillis()+"",
							contentEditText.getText().toString(), "1", lock,
							mUserId, pic1, pic2, pic3, mCurrentAudioFilePath,
							mCurrentVideoFilePath,
							new WQUIResponseHandler<BaseResult<?>>(this) {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers,
										String responseString,
										BaseResult<?> result) {
									super.onSuccess(statusCode, headers,
											responseString, result);
									// Success means the result's code equals ResultCode.SUCCESS;
									// any other code leaves the screen open for another try.
									if (result.getSuccesscode() == ResultCode.SUCCESS
											.getCode()) {
										Log.e("Tag",
												"alex ********inactivity  发表记事结果=="
														+ responseString);
										Toast.makeText(AddRecordActivity.this,
												"转发成功！", Toast.LENGTH_SHORT)
												.show();
										AddRecordActivity.this.finish();
									} else {
										Toast.makeText(AddRecordActivity.this,
												"转发失败！", Toast.LENGTH_SHORT)
												.show();
									}
								}

								@Override
								public String tipText() {
									return "正在提交请稍后...";
								}
							});
				}else{
					HttpsClientNote.addNoteList(this, userid,System.currentTimeMillis()+"",
							contentEditText.getText().toString(), "1", lock,
							mUserId, pic1, pic2, pic3, mCurrentAudioFilePath,
							mCurrentVideoFilePath,
							new WQUIResponseHandler<BaseResult<?>>(this) {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers,
										String responseString,
										BaseResult<?> result) {
									super.onSuccess(statusCode, headers,
											responseString, result);
									if (result.getSuccesscode() == ResultCode.SUCCESS
											.getCode()) {
										AddRecordActivity.this.finish();
									}
								}

								@Override
								public String tipText() {
									return "正在提交，请稍后...";
								}
							});
				}
				
			}
			break;
            // Shows the add popup anchored to the button, shifted 72dp left and 8dp down.
            case R.id.addbtnImageView:
                WQUtil.showloadDataAddPopWindow(AddRecordActivity.this, addbtnImageView,
                                                -WQUtil.dip2px(AddRecordActivity.this, 72),
                                                WQUtil.dip2px(AddRecordActivity.this, 8));
                break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the contacts and video capture cases check resultCode; the other cases rely on data,
		// on the file being present, or on neither.
		switch (requestCode) {
		// 联系人
		case CONCAT_REQUESTCODE:
			// A cancelled contact pick leaves the chips and mUserId unchanged.
			if (resultCode != RESULT_OK) {
				return;
			} else {
				@SuppressWarnings("unchecked")
				List<Contact> selectedList = data
						.getParcelableArrayListExtra("contactlist");
				StringBuffer userids = new StringBuffer();
				// Each returned contact whose name is not yet in selectUserList gets a new chip;
				// names already present are skipped, so picking the same contact twice adds one
				// chip.
				if (selectedList != null && selectedList.size() > 0) {
					for (int i = 0; i < selectedList.size(); i++) {
						String name = selectedList.get(i).getName();
						boolean userHadSelected = false;
						for (int j = 0, selectUserSize = selectUserList.size(); j < selectUserSize; j++) {
							if (name.equals(selectUserList.get(j))) {
								userHadSelected = true;
								break;
							}
						}
						if (!userHadSelected) {
							selectUserList.add(name);
							final String userid = selectedList.get(i)
									.getUserid();
							final TextView tv = (TextView) LayoutInflater.from(
									getApplicationContext()).inflate(
									R.layout.textview_contact, null);
							tv.setText(name);
							tv.setTag(userid);
							// Same removal logic as the current user's chip in onCreate, bound to
							// this contact's name and id.
							tv.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View view) {
									contactContainer.removeView(tv);
									String tagId = (String) tv.getTag();
									String txt = tv.getText().toString();

									int size = selectUserList.size();
									for (int i = 0; i < size; i++) {
										if (txt.equals(selectUserList.get(i))) {
											selectUserList.remove(i);
											break;
										}
									}

									List<String> ids = new ArrayList<String>(Arrays.asList(mUserId.split(",")));
									ids.remove(tagId);
									mUserId = TextUtils.join(",", ids);
								}
							});
							LinearLayout.LayoutParams mParams = new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							mParams.setMargins(5, 5, 5, 5);
							tv.setLayoutParams(mParams);
							contactContainer.addView(tv);
						}
					}
				}

				// mUserId is rebuilt from every chip's tag in display order, which also takes in
				// earlier removals. Example: chips tagged "7" and "9" give "7,9".
				for (int i = 0; i < contactContainer.getChildCount(); i++) {
					String muserid = (String) contactContainer
							.getChildAt(i).getTag();
					userids.append(muserid);
					if (i != contactContainer.getChildCount() - 1) {
						userids.append(",");
					}
				}

				mUserId = userids.toString();
			}

			break;

		case VIDEO_CAMERAREQUESTCODE:
			// A cancelled capture adds nothing, but the file at VIDEOFILE_PATH was deleted as the
			// camera opened, so an earlier capture kept there is gone.
			if (resultCode != RESULT_OK) {
				if (VIDEOFILE_PATH.equals(mCurrentVideoFilePath)) {
					mCurrentVideoFilePath = null;
					videoImageView.setImageDrawable(null);
				}
				break;
			}
			// Reads the thumbnail from VIDEOFILE_PATH, where the capture intent was told to save;
			// MINI_KIND is then scaled down to 200 by 200.
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(VIDEOFILE_PATH,
					Images.Thumbnails.MINI_KIND);
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 200);
			mCurrentVideoFilePath = VIDEOFILE_PATH;
			videoImageView.setImageBitmap(bitmap);
			break;
		case VIDEO_ALBUMREQUESTCODE:
			// 对相册选择的视频的处理
			if (data != null) {
				String videofileName = null;
				Uri videoOriginalUri = data.getData();
				Cursor videocursor = getContentResolver().query(
						videoOriginalUri, null, null, null, null);
				if (videocursor.moveToFirst()) {
					do {
						videofileName = videocursor
								.getString(videocursor
										.getColumnIndex(MediaStore.Video.Media.DATA));
					} while (videocursor.moveToNext());
				}
				videocursor.close();
				mCurrentVideoFilePath = videofileName;
				Bitmap videobitmap = ThumbnailUtils.createVideoThumbnail(
						videofileName, Images.Thumbnails.MINI_KIND);
				videobitmap = ThumbnailUtils.extractThumbnail(videobitmap, 200,
						200);
				videoImageView.setImageBitmap(videobitmap);
			}
			break;
		case REQEST_CODE_ALBUM:
			if (data != null) {
				Uri originalUri = data.getData(); // 获得图片的uri
				String albumFileName = AlbumUri2Path.getPath(this, originalUri); // 图片真实路径
				Intent intent = new Intent(AddRecordActivity.this,
						CropPhotoActivity.class);
				intent.putExtra("PATH", "file://" + albumFileName);
				startActivityForResult(intent, REQEST_CODE_CROP_RESULT);
			}
			break;
		case REQEST_CODE_CROP:
			// Rebuilds the capture path from CameraUtil's directory plus the file name stored in
			// onOtherButtonClick; a path ending in '/' has no file name and nothing happens.
			String cameraFilePath2 = CameraUtil.getRealPath()
					+ ((WQApplication) getApplication()).getWQConfig()
							.getCameraFile();
			if (cameraFilePath2.charAt(cameraFilePath2.length() - 1) == '/') {

			} else {
				File file = new File(cameraFilePath2);
				if (file.exists()) {
					Intent intent = new Intent(AddRecordActivity.this,
							CropPhotoActivity.class);
					intent.putExtra("PATH", "file://" + cameraFilePath2);
					startActivityForResult(intent, REQEST_CODE_CROP_RESULT);
				}
			}
			break;
		case REQEST_CODE_CROP_RESULT:
			// The crop screen's output is read from CropUtil.getRealFilePath(); nothing is added
			// if that file does not exist.
			String cfn = CropUtil.getRealFilePath();
			if (new File(cfn).exists()) {
				// The slot is picked from the photo count before the add, so only one of the three
				// checks matches. Example: with one photo, pic2 gets the path and the list grows
				// to two.
				if (mPhotoGridAdapter.getPhotoList() != null
						&& mPhotoGridAdapter.getPhotoList().size() == 0) {
					pic1 = cfn;
				}

				if (mPhotoGridAdapter.getPhotoList() != null
						&& mPhotoGridAdapter.getPhotoList().size() == 1) {
					pic2 = cfn;
				}

				if (mPhotoGridAdapter.getPhotoList() != null
						&& mPhotoGridAdapter.getPhotoList().size() == 2) {
					pic3 = cfn;
				}
				mPhotoGridAdapter.getPhotoList().add("file://" + cfn);
				Log.v("samlee", mPhotoGridAdapter.getPhotoList().get(0));
				mPhotoGridAdapter.notifyDataSetChanged();
			}
			break;
		}

	}


	/**
	 * Builds a view intent whose MIME subtype comes from the file ending: mp4, 3gp, mov or wmv;
	 * any other ending leaves the subtype empty. Example: "/sdcard/video.mp4" becomes "video/mp4".
	 */
	private void playVideo(String videoPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String strend = "";
		if (videoPath.toLowerCase().endsWith(".mp4")) {

			strend = "mp4";

		} else if (videoPath.toLowerCase().endsWith(".3gp")) {

			strend = "3gp";

		} else if (videoPath.toLowerCase().endsWith(".mov")) {

			strend = "mov";

		} else if (videoPath.toLowerCase().endsWith(".wmv")) {

			strend = "wmv";

		}
		// A path ending in "amr" is sent with an "audio/" type instead of "video/"; a local file goes as a
		// file uri, a forwarded record's video as its URL.
		Uri uri = videoPath.startsWith("/") ? Uri.fromFile(new File(videoPath)) : Uri.parse(videoPath);
		if (videoPath.toLowerCase().endsWith("amr")) {
			intent.setDataAndType(uri, "audio/" + strend);
		} else {
			intent.setDataAndType(uri, "video/" + strend);
		}

		startActivity(intent);
	}

	/**
	 * Dismissing the photo-source sheet needs no action.
	 */
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	/**
	 * Handles the photo-source sheet opened from the image button and from the grid: index 0 opens
	 * the camera, index 1 the album.
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (index) {
		case 0:
			// Names the shot from the current time down to the second and stores the name in the
			// app config, so the REQEST_CODE_CROP case can rebuild the full path.
			String cfilename = DateFormat.format("yyyy-MM-dd-HH-mm-ss",
					new Date()).toString() + ".jpg";
			((WQApplication) getApplication()).getWQConfig().setCameraFile(
					cfilename);
			startActivityForResult(CameraUtil.getCameraIntent(cfilename),
					REQEST_CODE_CROP);
			break;
		case 1:
			startActivityForResult(CameraUtil.getAlbumIntent(),
					REQEST_CODE_ALBUM);
			break;
		}

	}

	/**
	 * The dialog's OK starts recording from the microphone into a new temp file; its cancel (or
	 * back, or a touch outside) closes the dialog and, if recording began, stops it and marks the
	 * audio button.
	 */
	private void showAudioRecordDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.show_audio_record_dialog);
		final Button ok = (Button) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK is disabled at once, so a second press can't start a second recorder over the
				// first.
				ok.setEnabled(false);
				try {
					// createTempFile makes a unique name that starts with "recaudio_" and ends in
					// ".amr" in external storage.
					mRecAudioFile = File.createTempFile(strTempFile, ".amr",
							mRecAudioDirectory);
					mMediaRecorder = new MediaRecorder();
					mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					mMediaRecorder
							.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
					mMediaRecorder
							.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

					// The path is stored before recording starts, so it is the value sent on
					// submit.
					mCurrentAudioFilePath = mRecAudioFile.getAbsolutePath();
					mMediaRecorder.setOutputFile(mCurrentAudioFilePath);

					mMediaRecorder.prepare();
					mMediaRecorder.start();
				} catch (IOException e) {
					e.printStackTrace();
					// Nothing is recorded: a recorder that failed to prepare is let go, so cancel
					// won't stop it, and its path is not sent.
					if (mMediaRecorder != null) {
						mMediaRecorder.release();
						mMediaRecorder = null;
						mCurrentAudioFilePath = null;
					}
					Toast.makeText(AddRecordActivity.this, "录音失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		final Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				// Both fields are set only once OK was pressed; clearing mMediaRecorder after
				// release means a later cancel won't stop it again.
				if (mRecAudioFile != null && mMediaRecorder != null) {
					mMediaRecorder.stop();
					// 替换下背景
					audioImageView.setImageResource(R.drawable.btnvoice_press);
					mMediaRecorder.release();
					mMediaRecorder = null;
				}
			}
		});
		// Back or a touch outside cancels the dialog too, and then the recording stops as with the
		// cancel button.
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel.performClick();
			}
		});

	}

	/**
	 * A position equal to the photo count, one past the last photo, opens the photo-source sheet;
	 * taps on existing photos do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mPhotoGridAdapter.getPhotoList().size() == position) {
			ActionSheet
					.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("拍照取图", "相册取图")
					.setCancelableOnTouchOutside(true)
					.setListener(this).show();
		}

	}

}
