package com.example.camerademo.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the crop screen's result goes. Each crop gets a file of its own (a note keeps several),
 * so getRealFilePath hands over the current one and moves on to a new name: after a cancelled
 * crop it names a file that does not exist.
 */
public class CropUtil {

	private static String sCropFilePath = newCropFilePath();

	private static String newCropFilePath() {
		return CameraUtil.getRealPath() + "crop-" + System.currentTimeMillis() + ".jpg";
	}

	public static void saveBitmap2Crop(Bitmap bitmap) {
		File file = new File(sCropFilePath);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getRealFilePath() {
		String path = sCropFilePath;
		sCropFilePath = newCropFilePath();
		return path;
	}
}
