/*
 * Draws the 27 index entries in equal slices of its height and maps a touch's height to one of
 * them. While a finger is down the bar darkens, and each time the finger enters another entry it
 * tells the listener, fills and shows the text view, and highlights that entry. Lifting or
 * cancelling clears the highlight and hides the text view.
 */
package com.lanlavo.view.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z (and #) index down the side of the contact list. Touching or sliding over a letter
 * reports it to the listener and shows it in the text view given to setTextView.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * The order here sets both the drawing order and the index that a touch maps to, with # last.
	 */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mChoose = -1;
	private TextView mTextDialog;
	private OnTouchingLetterChangedListener mListener;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Float division gives every letter an equal slice even when the height doesn't divide
		// evenly.
		float singleHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#3399ff") : Color.rgb(33, 65, 98));
			float x = (getWidth() - mPaint.measureText(LETTERS[i])) / 2;
			// The baseline sits so the text's middle falls on the slice's middle, since ascent is
			// negative.
			float y = singleHeight * i + (singleHeight - mPaint.ascent() - mPaint.descent()) / 2;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// With a height of 540 and a touch at y = 100, 100 / 540 * 27 = 5, which is "F". With a
		// height of 0 the index is -1 and nothing is reported.
		int index = getHeight() == 0 ? -1 : (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			setBackgroundColor(0x40000000);
			// An entry is reported only when the finger moves to another one, so holding still on
			// "F" calls the listener once. An index outside the letters is ignored.
			if (index != mChoose && index >= 0 && index < LETTERS.length) {
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[index]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				mChoose = index;
				invalidate();
			}
			break;
		}
		// Returning true keeps the whole gesture here, so the moves and the release always arrive.
		return true;
	}
}
