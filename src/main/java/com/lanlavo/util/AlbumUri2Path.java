/*
 * Finds a readable file path for a Uri returned by the gallery, in up to three steps. A file Uri
 * gives its own path. Otherwise the media store's DATA column is queried, either for the Uri
 * itself or, for a media-documents Uri, for the matching row of the image or video table. If that
 * gives no readable file, the content is copied into the app's cache and the copy's path is
 * returned. The result is null for a null Uri or a failed copy.
 */
package com.lanlavo.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri that the gallery hands back for a picked image or video into a file path.
 */
public class AlbumUri2Path {

	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		Uri queryUri = uri;
		String selection = null;
		String[] selectionArgs = null;
		// A picker document such as "image:42" names a row of the media store.
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			// Any type other than "video" is looked up in the images table.
			if ("video".equals(split[0])) {
				queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			} else {
				queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			}
			selection = MediaStore.MediaColumns._ID + "=?";
			// For a document id "image:42", split is ["image", "42"], so row _ID 42 is queried.
			selectionArgs = new String[] { split[1] };
		}
		String path = queryData(context, queryUri, selection, selectionArgs);
		// A path can come back that the app may not open, so it is only returned if the file is
		// readable.
		if (path != null && new File(path).canRead()) {
			return path;
		}
		// Newer systems keep media paths private: copy the picked file into the app's cache.
		return copyToCache(context, uri);
	}

	private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Only the first row's DATA column is used.
				return cursor.getString(0);
			}
		} catch (RuntimeException e) {
			// A failed query gives null, so getPath falls through to copying.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private static String copyToCache(Context context, Uri uri) {
		String name = uri.getLastPathSegment();
		if (name == null) {
			name = "picked";
		}
		// Characters other than letters, digits, '_', '.' and '-' become '_'. For example, "a
		// b.jpg" becomes "album_a b.jpg" with the space replaced, giving "album_a_b.jpg". A later
		// pick with the same name overwrites the earlier copy.
		File file = new File(context.getCacheDir(), "album_" + name.replaceAll("[^\\w.-]", "_"));
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
