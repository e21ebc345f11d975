/*
 * Sends a sign-in made up of a type, a remark, up to three photos and the application's current
 * coordinates. Tapping one of the three image views starts the camera with a timestamped file
 * name. That name is first saved in the application config under a key for that slot, so
 * onActivityResult can find the photo later, check that the file exists, show it and keep its
 * path. A radio group sets the sign type to "1", "2" or "3". Submitting is refused while either
 * coordinate is empty, and a success code closes the screen.
 */
package com.lanlavo.ui.map;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.camerademo.util.CameraUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanlavo.R;
import com.lanlavo.WQApplication;
import com.lanlavo.content.HttpsClientMap;
import com.lanlavo.model.BaseResult;
import com.lanlavo.util.AlbumUri2Path;
import com.lanlavo.util.WQUIResponseHandler;

import java.io.File;
import java.util.Date;

import org.apache.http.Header;

//签到
public class SignInActivity extends Activity implements View.OnClickListener {

	private Button submitButton;
	private RadioGroup signRadioGroup;
	private EditText remarkEditText;
	private ImageView imageView01, imageView02, imageView03;

	/**
	 * There is one camera request code per slot, so each result finds its image view without
	 * relying on imageFlag.
	 */
	private final static int REQEST_CODE_ALBUM = 100;
	private final static int REQEST_CODE_CAMERA1 = 101;
	private final static int REQEST_CODE_CAMERA2 = 102;
	private final static int REQEST_CODE_CAMERA3 = 103;
	private String tag = "SignInActivity";
	/**
	 * The sign type sent to the server; it stays "1" until another radio button is checked.
	 */
	private String signFlag = "1";
	/**
	 * The slot tapped last; the album result uses it to pick which view and path to update.
	 */
	private String imageFlag = "1";

	/**
	 * Local file paths, null until a photo is kept for that slot; they are passed to signMap as
	 * they are.
	 */
	private String imagePic1;
	private String imagePic2;
	private String imagePic3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_sign_in);

		submitButton = (Button) findViewById(R.id.submitButton);
		signRadioGroup = (RadioGroup) findViewById(R.id.signRadioGroup);
		remarkEditText = (EditText) findViewById(R.id.remarkEditText);
		imageView01 = (ImageView) findViewById(R.id.imageView01);
		imageView02 = (ImageView) findViewById(R.id.imageView02);
		imageView03 = (ImageView) findViewById(R.id.imageView03);

		// 添加点击事件
		imageView01.setOnClickListener(this);
		imageView02.setOnClickListener(this);
		imageView03.setOnClickListener(this);

		signRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						// Checked ids other than the three buttons leave signFlag unchanged.
						if (arg1 == R.id.radioButton1) {
							signFlag = "1";
						}
						if (arg1 == R.id.radioButton2) {
							signFlag = "2";
						}
						if (arg1 == R.id.radioButton3) {
							signFlag = "3";
						}
					}
				});
		submitButton.setOnClickListener(this);

	}

	public void close(View view) {
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.submitButton:
			String Lng=((WQApplication) this.getApplication()).getLng();
			String Lat=((WQApplication) this.getApplication()).getLat();
			// The coordinates are read fresh on every tap, so submitting works once location has
			// arrived.
			if(!TextUtils.isEmpty(Lng) && !TextUtils.isEmpty(Lat)){
				HttpsClientMap.signMap(this, signFlag, Lng, Lat, remarkEditText.getText()
						.toString(), imagePic1, imagePic2, imagePic3,
						new WQUIResponseHandler<BaseResult<?>>(this) {

							@Override
							public String tipText() {
								return "正在提交，请稍后...";
							}

							@Override
							public void onSuccess(int arg0, Header[] arg1,
												  String arg2, BaseResult<?> result) {
								super.onSuccess(arg0, arg1, arg2, result);
								if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS
										.getCode()) {								
									Toast.makeText(SignInActivity.this, "签到成功！", Toast.LENGTH_SHORT).show();
									SignInActivity.this.finish();
								}else{
									Toast.makeText(SignInActivity.this, "签到失败！", Toast.LENGTH_SHORT).show();
								}
							}
						});
			}else{
				Toast.makeText(this, "定位中，请稍候重试!", Toast.LENGTH_SHORT)
						.show();
				// Returning here skips the log at the end, which the other branches reach.
				return;
			}
			break;
		case R.id.imageView01:
			imageFlag = "1";
			selectCameraImage(imageFlag);
			break;
		case R.id.imageView02:
			imageFlag = "2";
			selectCameraImage(imageFlag);
			break;
		case R.id.imageView03:
			imageFlag = "3";
			selectCameraImage(imageFlag);
			break;
		}
		// After a submit click this still logs the slot tapped last.
		Log.i(tag, "click imageFlag =" + imageFlag);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results are routed only by request code. A camera result counts only once its file is
		// confirmed to exist.
		switch (requestCode) {
		case REQEST_CODE_ALBUM:
			String fileName2 = null;
			if (data != null) {
				Uri originalUri = data.getData();
				fileName2 = AlbumUri2Path.getPath(this, originalUri);

			}
			// The album result goes to the slot recorded in imageFlag when the picker was opened.
			if (imageFlag.equals("1")) {
				ImageLoader.getInstance().displayImage(
						"file://" + fileName2, imageView01);
				imagePic1 = fileName2;
			} else if (imageFlag.equals("2")) {
				ImageLoader.getInstance().displayImage(
						"file://" + fileName2, imageView02);
				imagePic2 = fileName2;
			} else if (imageFlag.equals("3")) {
				ImageLoader.getInstance().displayImage(
						"file://" + fileName2, imageView03);
				imagePic3 = fileName2;
			}
			break;
		case REQEST_CODE_CAMERA1:
			// Reads back the name that selectCameraImage saved under "cfilename1"; slots 2 and 3
			// use their own keys.
			String cfilename = ((WQApplication) getApplication())
					.getWQConfig().getCameraFileEx("cfilename1");
			String fileName3 = CameraUtil.getRealFilePath(this, cfilename);
			// The path must be non-null, must not end in '/', and must point to a non-empty file
			// (starting the camera creates it empty, so a cancelled camera leaves it so).
			// Otherwise the slot keeps its earlier photo.
			if (fileName3 != null && fileName3.charAt(fileName3.length() - 1) != '/'
					&& new File(fileName3).length() > 0) {
				ImageLoader.getInstance().displayImage(
						"file://" + fileName3, imageView01);
				imagePic1 = fileName3;
			}
			break;
		case REQEST_CODE_CAMERA2:
			String c2_cfilename = ((WQApplication) getApplication())
					.getWQConfig().getCameraFileEx("cfilename2");
			String c2_fileName3 = CameraUtil.getRealFilePath(this, c2_cfilename);
			if (c2_fileName3 != null && c2_fileName3.charAt(c2_fileName3.length() - 1) != '/'
					&& new File(c2_fileName3).length() > 0) {
				ImageLoader.getInstance().displayImage(
						"file://" + c2_fileName3, imageView02);
				imagePic2 = c2_fileName3;
			}
			break;
		case REQEST_CODE_CAMERA3:
			String c3_cfilename = ((WQApplication) getApplication())
					.getWQConfig().getCameraFileEx("cfilename3");

			String c3_fileName3 = CameraUtil.getRealFilePath(this, c3_cfilename);
			if (c3_fileName3 != null && c3_fileName3.charAt(c3_fileName3.length() - 1) != '/'
					&& new File(c3_fileName3).length() > 0) {
				ImageLoader.getInstance().displayImage(
						"file://" + c3_fileName3, imageView03);
				imagePic3 = c3_fileName3;
			}
			break;

		}

	}

	private void selectCameraImage(String imageFlag) {
		// yyyy-MM-dd-HH-mm-ss, the slot and ".jpg": photos taken within one second keep their own files.
		String mDateTime = DateFormat.format("yyyy-MM-dd-HH-mm-ss", new Date()).toString();
		String cfilename = mDateTime + "-" + imageFlag + ".jpg";
		((WQApplication) getApplication()).getWQConfig().setCameraFileEx(
				"cfilename" + imageFlag, cfilename);// 临时保存文件名
		Log.i(tag, "selectCameraImage filename" + cfilename + "imageflag = "
				+ imageFlag);
		// A flag other than "1", "2" or "3" saves the name but starts no camera.
		if ("1".equals(imageFlag)) {
			startActivityForResult(CameraUtil.getCameraIntent(cfilename),
					REQEST_CODE_CAMERA1);
		} else if ("2".equals(imageFlag)) {
			startActivityForResult(CameraUtil.getCameraIntent(cfilename),
					REQEST_CODE_CAMERA2);

		} else if ("3".equals(imageFlag)) {
			startActivityForResult(CameraUtil.getCameraIntent(cfilename),
					REQEST_CODE_CAMERA3);
		}
	}
}
