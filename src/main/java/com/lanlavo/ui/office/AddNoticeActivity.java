/*
 * Builds and submits a notice: the user picks recipients through `ContactActivity`, who appear as
 * removable text chips in `contactContainer`, can attach a photo from the camera or album, and
 * enters a title and content. Recipients are tracked twice, as names in `selectUserList` for
 * duplicate checks and as a comma-joined id string in `mUserId` for the request, and chip removal
 * must update both. The photo path lives in `mFilename` and is null when none is attached.
 * Submission goes through `HttpsClientNotice.addNoticeDetail` and closes the screen only on the
 * success code.
 */
package com.lanlavo.ui.office;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.ralmevo.actionbarcompat.ActionBarActivity;
import com.ralmevo.actionbarcompat.ActionBarHelperBase;
import com.example.camerademo.util.CameraUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanlavo.R;
import com.lanlavo.WQApplication;
import com.lanlavo.content.HttpsClientNotice;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Contact;
import com.lanlavo.ui.common.ContactActivity;
import com.lanlavo.util.AlbumUri2Path;
import com.lanlavo.util.MyViewGroup;
import com.lanlavo.util.WQUIResponseHandler;
import com.lanlavo.util.WQUtil;
import com.lanlavo.view.LabeledImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class AddNoticeActivity extends ActionBarActivity implements
		View.OnClickListener, ActionBarHelperBase.CenterViewFactory,
		ActionBarHelperBase.SpinnerViewFactory,
		ActionSheet.ActionSheetListener {
	public static final int CONCAT_REQUESTCODE = 1;
	private MyViewGroup contactContainer;
	/**
	 * Comma-joined user ids of the chips, e.g. "3,7,9"; null until contacts are first returned.
	 */
	private String mUserId;
	/**
	 * Names of chosen contacts; duplicates are detected by name, not by user id.
	 */
	private List<String> selectUserList;
	private ImageView pickPhotoImageView;
	private ImageView addpersonImageView;
	private EditText titleEditText;
	private EditText contentEditText;
	private Button submitButton;
	ActionBarHelperBase mActionBarHelperBase;

	// spinner
	private static final int ADDIMAGEID = 99;
	private ImageView addbtnImageView;

	// camera
	private static final int REQEST_CODE_CAMERA = 100;
	private static final int REQEST_CODE_ALBUM = 101;
	/**
	 * Path of the attached photo or null, passed as it stands to the submit request.
	 */
	private String mFilename=null;
	private ImageView showImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addnotice);
		selectUserList = new ArrayList<String>();
		// Registering this activity as the helper's centre-view, spinner-view and click-listener
		// source gives the action bar the title from `createView` and the button from
		// `createSpinnerView`, and routes its clicks to `onClick`.
		mActionBarHelperBase = getActionBarHelper();
		mActionBarHelperBase.setmCenterViewFactory(this);
		mActionBarHelperBase.setmSpinnerViewFactory(this);
		mActionBarHelperBase.setmClickListener(this);
		pickPhotoImageView = (ImageView) findViewById(R.id.pickPhotoImageView);
		addpersonImageView = (ImageView) findViewById(R.id.addpersonImageView);
		showImageView=(ImageView)findViewById(R.id.showImageView);
		titleEditText = (EditText) findViewById(R.id.titleEditText);
		contentEditText = (EditText) findViewById(R.id.contentEditText);
		submitButton = (Button) findViewById(R.id.submitButton);
		contactContainer = (MyViewGroup) findViewById(R.id.contactContainer);
		pickPhotoImageView.setOnClickListener(this);
		addpersonImageView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public View createSpinnerView() {

		addbtnImageView = new LabeledImageView(AddNoticeActivity.this);
		addbtnImageView.setImageResource(R.drawable.addbtn);
		addbtnImageView.setContentDescription("添加");
		// This id must equal `ADDIMAGEID`, the case `onClick` uses to open the pop-up window for
		// this button.
		addbtnImageView.setId(ADDIMAGEID);
		return addbtnImageView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (item.getItemId() == R.id.home) {
			this.finish();
			handled = true;
		}
		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public View createView() {
		TextView tv = new TextView(this);
		tv.setText("公告");
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setTextSize(20);
		return tv;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case ADDIMAGEID:
			WQUtil.showloadDataAddPopWindow(AddNoticeActivity.this,
					addbtnImageView, -WQUtil.dip2px(AddNoticeActivity.this, 80),
					WQUtil.dip2px(AddNoticeActivity.this, 5));
			break;
		case R.id.addpersonImageView:
			Intent contactIntent = new Intent(AddNoticeActivity.this,
					ContactActivity.class);
			startActivityForResult(contactIntent, CONCAT_REQUESTCODE);
			break;
		case R.id.pickPhotoImageView:
			ActionSheet.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("拍照取图", "相册取图")
					.setCancelableOnTouchOutside(true).setListener(this).show();
			break;
		case R.id.submitButton:
			// Checks run in the order recipients, title, content, and stop at the first failure
			// with a toast. Only chips still in `contactContainer` count, so removing every chip
			// blocks submission.
			if (contactContainer.getChildCount()==0) {
				Toast.makeText(this, "请选择联系人！", Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.isEmpty(titleEditText.getText())) {
					Toast.makeText(this, "请输入标题！", Toast.LENGTH_SHORT).show();
				} else {
					if (TextUtils.isEmpty(contentEditText.getText())) {
						Toast.makeText(this, "请输入內容！", Toast.LENGTH_SHORT).show();
					} else {
						// `mFilename` may be null here when no photo was attached or the camera
						// file was not found.
						HttpsClientNotice.addNoticeDetail(this, mUserId,
								titleEditText.getText().toString(),
								contentEditText.getText().toString(),mFilename,
								new WQUIResponseHandler<BaseResult<?>>(this) {

									@Override
									public void onSuccess(int arg0,
											Header[] arg1, String arg2,
											BaseResult<?> arg3) {
										super.onSuccess(arg0, arg1, arg2, arg3);
										// On any other code no message is shown and the screen
										// stays open.
										if (arg3.getSuccesscode() == BaseResult.ResultCode.SUCCESS
												.getCode()) {
											Toast.makeText(
													AddNoticeActivity.this,
													"添加公告成功！",
													Toast.LENGTH_SHORT).show();
											AddNoticeActivity.this.finish();
										}
									}

									@Override
									public String tipText() {
										return "正在提交，请稍后...";
									}

								});
					}
				}
			}
			break;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or photo keeps the contacts and the photo chosen before.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case CONCAT_REQUESTCODE:
			// Only a confirmed pick is merged; any other result leaves the chips and `mUserId`
			// unchanged.
			if (resultCode == RESULT_OK) {
				List<Contact> selectedList = data
						.getParcelableArrayListExtra("contactlist");
				StringBuffer userids = new StringBuffer();
				if (selectedList != null && selectedList.size() > 0) {
					for (int i = 0; i < selectedList.size(); i++) {
						final String name = selectedList.get(i).getName();
						final String userid = selectedList.get(i).getUserid();
						boolean userHadSelected = false;
						// 判断是否已经被选择
						for (int j = 0, size = selectUserList.size(); j < size; j++) {
							// A contact whose name is already in `selectUserList` gets no second
							// chip, including a repeat within the same returned list, since names
							// are added as the loop goes.
							if (name.equals(selectUserList.get(j))) {
								userHadSelected = true;
								break;
							}
						}
						if (!userHadSelected) {
							selectUserList.add(name);
							final TextView tv = (TextView) LayoutInflater.from(
									getApplicationContext()).inflate(
									R.layout.textview_contact, null);
							tv.setText(name);
							// The user id travels on the chip as its tag, which the rebuild loop
							// below and the removal listener read back.
							tv.setTag(userid);
							tv.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Removing a chip must also drop its name from
									// `selectUserList`, so the contact can be picked again, and
									// drop its id from `mUserId`.
									contactContainer.removeView(tv);
									String tagId = (String) tv.getTag();
									String txt = tv.getText().toString();
									for (int i = 0, size = selectUserList
											.size(); i < size; i++) {
										if (txt.equals(selectUserList.get(i))) {
											selectUserList.remove(i);
											break;
										}
									}
									// Only the id equal to the tag is dropped: with "17,7,9",
									// removing 7 leaves "17,9". A sole id leaves an empty string.
									List<String> ids = new ArrayList<String>(Arrays.asList(mUserId.split(",")));
									ids.remove(tagId);
									mUserId = TextUtils.join(",", ids);
								}
							});
							LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							mParams.setMargins(5, 5, 5, 5);
							tv.setLayoutParams(mParams);
							contactContainer.addView(tv);
						}
					}
				}
				// `mUserId` is rebuilt from every chip's tag in display order, so chips from
				// earlier picks stay included: tags "3" and "7" give "3,7".
				for (int i = 0; i < contactContainer.getChildCount(); i++) {
					final TextView mTextView = (TextView) contactContainer
							.getChildAt(i);
					String muserid = (String) mTextView.getTag();
					userids.append(muserid);
					if (i != contactContainer.getChildCount() - 1) {
						userids.append(",");
					}
				}
				mUserId = userids.toString();
			} 
			break;
		case REQEST_CODE_CAMERA:
			// The photo counts as taken only if the file named in `onOtherButtonClick` now exists
			// under `CameraUtil.getRealPath()`; otherwise any earlier attachment is cleared.
			String fileName = CameraUtil.getRealPath();
			fileName +=((WQApplication) getApplication())
					.getWQConfig().getCameraFile();
			if ((new File(fileName)).exists()) {
				ImageLoader.getInstance().displayImage(
						"file://" + fileName,
						showImageView);
				mFilename=fileName;
			} else {
				mFilename=null;
			}
			break;
		case REQEST_CODE_ALBUM:
			String fileName2 = null;
			// A null intent leaves `fileName2` null, so the previous attachment is cleared.
			if (data != null) {
				Uri originalUri = data.getData();// 获得图片的uri
				fileName2 = AlbumUri2Path.getPath(this, originalUri); 
				ImageLoader.getInstance().displayImage("file://"+fileName2,showImageView);
			}
			mFilename=fileName2;
			break;
		}
	}

	/**
	 * Nothing is done when the sheet closes; choices arrive through `onOtherButtonClick`.
	 */
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (index) {
		case 0:// 照相
			// The file name is the current time to the second plus ".jpg". It is stored in the
			// application config before the camera starts so the `REQEST_CODE_CAMERA` branch can
			// rebuild the same path.
			final CharSequence cfilename = DateFormat.format(
					"yyyy-MM-dd-HH-mm-ss", new Date())
					.toString()+".jpg";

			((WQApplication) this.getApplication()).getWQConfig()
					.setCameraFile(cfilename +"");
			startActivityForResult(CameraUtil.getCameraIntent(cfilename+""),
					REQEST_CODE_CAMERA);
			break;
		case 1:// 相册
			startActivityForResult(CameraUtil.getAlbumIntent(),
					REQEST_CODE_ALBUM);
			break;
		}

	}
}
