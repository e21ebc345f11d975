package com.example.camerademo.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CheckImageLoaderConfiguration {

	/** Sets up the image loader with its defaults unless the app already did. */
	public static void checkImageLoaderConfiguration(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}
}
