package com.example.camerademo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.camerademo.R;

/**
 * Shows an image scaled to fit, with a crop frame on it: drag inside the frame to move it, drag a
 * corner to resize it. getCropImage returns the framed part at the image's own resolution.
 */
public class CropImageView extends View {

	private static final int NONE = 0;
	private static final int MOVE = 1;
	private static final int RESIZE = 2;

	private Drawable mDrawable;
	private int mCropWidth;
	private int mCropHeight;
	/** Where the image is drawn, in view pixels. */
	private final Rect mImageRect = new Rect();
	/** The crop frame, in view pixels, always inside mImageRect. */
	private final RectF mCropRect = new RectF();
	private final Paint mMaskPaint = new Paint();
	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** The corner handles, in mCorner's order. */
	private final Drawable[] mPoints = new Drawable[4];
	private final float mTouchRadius;
	private final float mMinSize;
	private int mMode = NONE;
	/** The corner being dragged: 0 top left, 1 top right, 2 bottom right, 3 bottom left. */
	private int mCorner;
	private float mLastX;
	private float mLastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mTouchRadius = 24 * density;
		mMinSize = 40 * density;
		mMaskPaint.setColor(0x99000000);
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(2 * density);
		int[] points = { R.drawable.point_top_left, R.drawable.point_top_right,
				R.drawable.point_bottom_right, R.drawable.point_bottom_left };
		for (int i = 0; i < 4; i++) {
			mPoints[i] = getResources().getDrawable(points[i]);
		}
	}

	/**
	 * Shows the image with a frame of cropWidth x cropHeight view pixels (less if the image is
	 * smaller) in its middle.
	 */
	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
		mDrawable = drawable;
		mCropWidth = cropWidth;
		mCropHeight = cropHeight;
		layoutImage();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutImage();
	}

	private void layoutImage() {
		if (mDrawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float scale = Math.min((float) getWidth() / mDrawable.getIntrinsicWidth(),
				(float) getHeight() / mDrawable.getIntrinsicHeight());
		int w = Math.round(mDrawable.getIntrinsicWidth() * scale);
		int h = Math.round(mDrawable.getIntrinsicHeight() * scale);
		int left = (getWidth() - w) / 2;
		int top = (getHeight() - h) / 2;
		mImageRect.set(left, top, left + w, top + h);
		mDrawable.setBounds(mImageRect);
		float cw = Math.min(mCropWidth, w) / 2f;
		float ch = Math.min(mCropHeight, h) / 2f;
		mCropRect.set(mImageRect.centerX() - cw, mImageRect.centerY() - ch,
				mImageRect.centerX() + cw, mImageRect.centerY() + ch);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDrawable == null) {
			return;
		}
		mDrawable.draw(canvas);
		// darken the image outside the frame
		canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mCropRect.top, mMaskPaint);
		canvas.drawRect(mImageRect.left, mCropRect.bottom, mImageRect.right, mImageRect.bottom,
				mMaskPaint);
		canvas.drawRect(mImageRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, mMaskPaint);
		canvas.drawRect(mCropRect.right, mCropRect.top, mImageRect.right, mCropRect.bottom,
				mMaskPaint);
		canvas.drawRect(mCropRect, mFramePaint);
		float[] xs = { mCropRect.left, mCropRect.right, mCropRect.right, mCropRect.left };
		float[] ys = { mCropRect.top, mCropRect.top, mCropRect.bottom, mCropRect.bottom };
		for (int i = 0; i < 4; i++) {
			int half = mPoints[i].getIntrinsicWidth() / 2;
			mPoints[i].setBounds((int) xs[i] - half, (int) ys[i] - half, (int) xs[i] + half, (int) ys[i] + half);
			mPoints[i].draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDrawable == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mCorner = cornerAt(x, y);
			mMode = mCorner >= 0 ? RESIZE : mCropRect.contains(x, y) ? MOVE : NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == MOVE) {
				float dx = clamp(x - mLastX, mImageRect.left - mCropRect.left,
						mImageRect.right - mCropRect.right);
				float dy = clamp(y - mLastY, mImageRect.top - mCropRect.top,
						mImageRect.bottom - mCropRect.bottom);
				mCropRect.offset(dx, dy);
			} else if (mMode == RESIZE) {
				resize(clamp(x, mImageRect.left, mImageRect.right),
						clamp(y, mImageRect.top, mImageRect.bottom));
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMode = NONE;
			break;
		}
		mLastX = x;
		mLastY = y;
		return mMode != NONE || event.getAction() != MotionEvent.ACTION_DOWN;
	}

	private int cornerAt(float x, float y) {
		float[] xs = { mCropRect.left, mCropRect.right, mCropRect.right, mCropRect.left };
		float[] ys = { mCropRect.top, mCropRect.top, mCropRect.bottom, mCropRect.bottom };
		for (int i = 0; i < 4; i++) {
			if (Math.abs(x - xs[i]) <= mTouchRadius && Math.abs(y - ys[i]) <= mTouchRadius) {
				return i;
			}
		}
		return -1;
	}

	/** Moves the dragged corner to (x, y), keeping the frame at least mMinSize each way. */
	private void resize(float x, float y) {
		if (mCorner == 0 || mCorner == 3) {
			mCropRect.left = Math.min(x, mCropRect.right - mMinSize);
		} else {
			mCropRect.right = Math.max(x, mCropRect.left + mMinSize);
		}
		if (mCorner == 0 || mCorner == 1) {
			mCropRect.top = Math.min(y, mCropRect.bottom - mMinSize);
		} else {
			mCropRect.bottom = Math.max(y, mCropRect.top + mMinSize);
		}
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(value, max));
	}

	/** The part of the image inside the frame, at the image's own resolution. */
	public Bitmap getCropImage() {
		float scale = (float) mImageRect.width() / mDrawable.getIntrinsicWidth();
		int w = Math.max(1, Math.round(mCropRect.width() / scale));
		int h = Math.max(1, Math.round(mCropRect.height() / scale));
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(1 / scale, 1 / scale);
		canvas.translate(-mCropRect.left, -mCropRect.top);
		mDrawable.draw(canvas);
		return bitmap;
	}
}
