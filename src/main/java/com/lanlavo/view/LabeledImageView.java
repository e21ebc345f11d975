package com.lanlavo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon that writes its content description over its image, so that the user can tell what it
 * does. It hides and shows with the icon.
 */
public class LabeledImageView extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LabeledImageView(Context context) {
		this(context, null);
	}

	public LabeledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.BLACK);
		mPaint.setShadowLayer(2, 0, 0, Color.WHITE);
		mPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence label = getContentDescription();
		if (label != null) {
			canvas.drawText(label.toString(), getWidth() / 2f,
					(getHeight() - mPaint.ascent() - mPaint.descent()) / 2f, mPaint);
		}
	}
}
