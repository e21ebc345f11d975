/*
 * Lets the user crop an image whose path arrives in the `PATH` extra: `onStart` loads it into the
 * `CropImageView`, Save writes the cropped bitmap through `CropUtil.saveBitmap2Crop` and returns
 * `RESULT_OK`, and Cancel goes back. Only a result code is returned, so the caller must read the
 * cropped image from wherever `CropUtil` stores it.
 */
package com.lanlavo.ui.office;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.ralmevo.actionbarcompat.ActionBarActivity;
import com.example.camerademo.util.CheckImageLoaderConfiguration;
import com.example.camerademo.util.CropUtil;
import com.example.camerademo.util.UniversalImageLoadTool;
import com.example.camerademo.view.CropImageView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanlavo.R;

/**
 * 图片裁剪
 */
public class CropPhotoActivity extends ActionBarActivity {
	public final static String PATH = "PATH";
	private CropImageView cropImageView;
	private Button save;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		setTitle("修改图片");
		cropImageView = (CropImageView) findViewById(R.id.cropImg);
		save = (Button) findViewById(R.id.save);
		// `path` is read once here and used by every later `onStart`; it is null if the launcher
		// set no `PATH` extra.
		path = getIntent().getStringExtra(PATH);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CropUtil.saveBitmap2Crop(cropImageView.getCropImage());
				// The cropped bitmap is saved before the result is set, so by the time the caller
				// sees `RESULT_OK` the write has been started.
				CropPhotoActivity.this.setResult(RESULT_OK);
				CropPhotoActivity.this.finish();
			}
		});
		findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// `onBackPressed` finishes without `setResult`, so the caller receives
						// `RESULT_CANCELED`.
						onBackPressed();
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The loader configuration is checked before `loadImage` on every start, so the image is
		// loaded again each time the activity comes back to the foreground.
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
		UniversalImageLoadTool.loadImage(path,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// The view receives its drawable only in this completion callback, wrapped
						// with the activity's resources and given the sizes 300 and 300.
						cropImageView.setDrawable(new BitmapDrawable(
								getResources(), loadedImage), 300, 300);
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_back, menu);
		return super.onCreateOptionsMenu(menu);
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
}
