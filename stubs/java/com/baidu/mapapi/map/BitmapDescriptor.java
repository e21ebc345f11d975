// Stand-in for the Baidu map SDK's BitmapDescriptor: a small replacement wrapping a marker's bitmap.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	final Bitmap bitmap;
	// kept apart from the bitmap so a marker can still be hit-tested after recycle()
	final int width;
	final int height;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
	}

	public void recycle() {
		bitmap.recycle();
	}
}
