// Stand-in for SwipeListView (com.fortysevendeg): a small replacement, a ListView whose rows slide left to show what lies
// behind them and which reports taps on a row's front view.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

public class SwipeListView extends ListView {
	private final int touchSlop;
	// the layout's swipeFrontView id; without it the front view is the row's last (topmost) child
	private int frontViewId;
	private int offsetLeft;
	private BaseSwipeListViewListener listener;

	private View openRow;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	private View downRow;
	private boolean moved, swiping;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
			if ("swipeFrontView".equals(attrs.getAttributeName(i))) {
				frontViewId = attrs.getAttributeResourceValue(i, 0);
			}
		}
		// a row scrolled away or rebound to new data comes back closed
		setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				if (view == openRow) {
					close();
				}
			}
		});
	}

	/** The part of the front view, in pixels from the left edge, that stays in view when a row is open. */
	public void setOffsetLeft(int offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	private View frontOf(View row) {
		if (row == null) {
			return null;
		}
		if (frontViewId != 0) {
			return row.findViewById(frontViewId);
		}
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
			return ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
		}
		return null;
	}

	/** What lies behind a row's front shows (and takes taps) only while the row is open or being swiped. */
	private void showBack(View row, boolean show) {
		View front = frontOf(row);
		for (int i = 0; front != null && front.getParent() == row && i < ((ViewGroup) row).getChildCount(); i++) {
			if (((ViewGroup) row).getChildAt(i) != front) {
				((ViewGroup) row).getChildAt(i).setVisibility(show ? VISIBLE : INVISIBLE);
			}
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != openRow && !(swiping && getChildAt(i) == downRow)) {
				showBack(getChildAt(i), false);
			}
		}
	}

	private int openDistance(View row) {
		return Math.max(0, row.getWidth() - offsetLeft);
	}

	private void close() {
		View front = frontOf(openRow);
		if (front != null) {
			front.setTranslationX(0);
		}
		showBack(openRow, false);
		openRow = null;
	}

	private void cancelSuper(MotionEvent event) {
		MotionEvent cancel = MotionEvent.obtain(event);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			moved = swiping = false;
			downPosition = pointToPosition((int) x, (int) y);
			downRow = downPosition >= getHeaderViewsCount() && downPosition < getCount() - getFooterViewsCount()
					? getChildAt(downPosition - getFirstVisiblePosition()) : null;
			break;
		case MotionEvent.ACTION_MOVE:
			View front = frontOf(downRow);
			if (!moved && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
				moved = true;
				swiping = front != null && Math.abs(x - downX) > Math.abs(y - downY);
				if (swiping) {
					if (openRow != null && openRow != downRow) {
						close();
					}
					showBack(downRow, true);
					getParent().requestDisallowInterceptTouchEvent(true);
					cancelSuper(event);
				}
			}
			if (swiping) {
				int distance = openDistance(downRow);
				float start = downRow == openRow ? -distance : 0;
				front.setTranslationX(Math.max(-distance, Math.min(0, start + x - downX)));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				View swiped = frontOf(downRow);
				int distance = openDistance(downRow);
				boolean open = swiped.getTranslationX() < -distance / 2f;
				swiped.setTranslationX(open ? -distance : 0);
				openRow = open ? downRow : (openRow == downRow ? null : openRow);
				showBack(downRow, open);
				swiping = false;
				return true;
			}
			if (!moved && downRow != null) {
				if (downRow == openRow) {
					// a tap on the part of the front still in view closes the row; the back gets the rest
					if (x < downRow.getLeft() + downRow.getWidth() - openDistance(downRow)) {
						close();
						cancelSuper(event);
						return true;
					}
				} else if (listener != null) {
					listener.onClickFrontView(downPosition);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				frontOf(downRow).setTranslationX(downRow == openRow ? -openDistance(downRow) : 0);
				showBack(downRow, downRow == openRow);
			}
			moved = true;
			swiping = false;
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}
