package com.lanlavo.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its listener when the soft keyboard opens or closes, seen as the
 * layout getting shorter or taller while its width stays the same.
 */
public class InputMethodRelativeLayout extends RelativeLayout {

	private OnSizeChangedListenner mListener;

	public InputMethodRelativeLayout(Context context) {
		super(context);
	}

	public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InputMethodRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSizeChangedListenner(OnSizeChangedListenner listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (old size 0) and rotations are no keyboard changes.
		if (mListener != null && oldw == w && oldh != 0 && h != oldh) {
			mListener.onSizeChange(h < oldh, w, h);
		}
	}

	public interface OnSizeChangedListenner {
		/** showing is true when the keyboard has opened; w and h are the new size. */
		void onSizeChange(boolean showing, int w, int h);
	}
}
