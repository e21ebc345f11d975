/*
 * Shows one image of a note large on a black screen. The caller passes the image URL ("images")
 * and where its tile sits on screen ("locationX", "locationY", "width", "height"): the image grows
 * out of the tile when the screen opens and shrinks back into it when tapped, which closes it.
 */
package com.lanlavo.ui.office;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SpaceImageDetailActivity extends Activity {

	private static final long DURATION = 300;

	private FrameLayout rootLayout;
	private ImageView imageView;
	private int locationX, locationY, width, height;
	private float tileScaleX = 1, tileScaleY = 1, tileX, tileY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String image = getIntent().getStringExtra("images");
		locationX = getIntent().getIntExtra("locationX", 0);
		locationY = getIntent().getIntExtra("locationY", 0);
		width = getIntent().getIntExtra("width", 0);
		height = getIntent().getIntExtra("height", 0);

		rootLayout = new FrameLayout(this);
		rootLayout.setBackgroundColor(Color.BLACK);
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		rootLayout.addView(imageView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(rootLayout);

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		ImageLoader.getInstance().displayImage(image, imageView, options);

		rootLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});

		// Once the screen is laid out, the image starts over the tile and grows to fill it.
		rootLayout.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						rootLayout.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						toTile();
						imageView.animate().scaleX(1).scaleY(1).translationX(0)
								.translationY(0).setDuration(DURATION);
						return true;
					}
				});
	}

	/**
	 * Puts the image over its tile: the tile's size against this screen's, and its place
	 * relative to this screen (the screen may start below a status bar).
	 */
	private void toTile() {
		int[] rootLocation = new int[2];
		rootLayout.getLocationOnScreen(rootLocation);
		imageView.setPivotX(0);
		imageView.setPivotY(0);
		tileScaleX = (float) width / rootLayout.getWidth();
		tileScaleY = (float) height / rootLayout.getHeight();
		tileX = locationX - rootLocation[0];
		tileY = locationY - rootLocation[1];
		imageView.setScaleX(tileScaleX);
		imageView.setScaleY(tileScaleY);
		imageView.setTranslationX(tileX);
		imageView.setTranslationY(tileY);
	}

	private void close() {
		imageView.animate().scaleX(tileScaleX).scaleY(tileScaleY)
				.translationX(tileX).translationY(tileY).setDuration(DURATION)
				.withEndAction(new Runnable() {

					@Override
					public void run() {
						finish();
						overridePendingTransition(0, 0);
					}
				});
	}
}
