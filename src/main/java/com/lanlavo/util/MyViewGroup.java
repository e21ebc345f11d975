/*
 * Arranges its children left to right and starts a new row when the next child, margins included,
 * would pass the inner width. onMeasure and onLayout walk the children in the same order with the
 * same wrap test, so the rows that onLayout builds match the size that onMeasure reported. GONE
 * children take no space.
 */
package com.lanlavo.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A flow layout: children sit side by side in rows and wrap to a new row when the width runs out.
 * Child margins are honoured.
 */
public class MyViewGroup extends ViewGroup {

	public MyViewGroup(Context context) {
		super(context);
	}

	public MyViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit every child fits on one row. Otherwise the limit is the spec's size
		// minus the horizontal padding.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int rowWidth = 0, rowHeight = 0, usedWidth = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// The used width passed is 0, so each child is measured against the whole width rather
			// than what is left in its row.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A row wraps only if it already holds a child, so a child wider than the limit sits
			// alone on its own row and no empty row is made. With a limit of 100 and children 60
			// and 50 wide, 60 + 50 > 100, so the second child starts row two.
			if (rowWidth > 0 && rowWidth + cw > maxWidth) {
				height += rowHeight;
				rowWidth = 0;
				rowHeight = 0;
			}
			rowWidth += cw;
			rowHeight = Math.max(rowHeight, ch);
			usedWidth = Math.max(usedWidth, rowWidth);
		}
		// The loop adds a row's height only when the next row starts, so the last row is added
		// here.
		height += rowHeight;
		int w = usedWidth + getPaddingLeft() + getPaddingRight();
		int h = height + getPaddingTop() + getPaddingBottom();
		// resolveSize keeps the content size under AT_MOST and uses the given size under EXACTLY.
		setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// This is onMeasure's wrap test in this view's own coordinates: x starts at the left
			// padding and the right edge is the width minus the right padding.
			if (x > getPaddingLeft() && x + cw > maxRight) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			int left = x + lp.leftMargin, top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += cw;
			rowHeight = Math.max(rowHeight, ch);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only margin params pass, which lets onMeasure and onLayout cast every child's params
		// without a check.
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}
}
