package com.example.camerademo.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Intents for taking a photo into the camera folder and for picking one from the album.
 */
public class CameraUtil {

	/** The camera folder, ending in '/'. */
	public static String getRealPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/demo/Camera/";
	}

	/** The camera folder path of a photo taken under that name, or null without a name. */
	public static String getRealFilePath(Context context, String fileName) {
		return fileName == null ? null : getRealPath() + fileName;
	}

	/** The camera app writes the photo to fileName in the camera folder. */
	public static Intent getCameraIntent(String fileName) {
		File dir = new File(getRealPath());
		dir.mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, fileName)));
		return intent;
	}

	/** Picks an image; the result's data is its content uri. */
	public static Intent getAlbumIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}
}
