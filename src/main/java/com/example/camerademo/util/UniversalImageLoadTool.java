package com.example.camerademo.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class UniversalImageLoadTool {

	/** Local photos to edit: not cached, turned upright by their EXIF orientation. */
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).build();

	/** Loads the image at uri (such as "file:///...") and hands the bitmap to the listener. */
	public static void loadImage(String uri, ImageLoadingListener listener) {
		ImageLoader.getInstance().loadImage(uri, OPTIONS, listener);
	}
}
