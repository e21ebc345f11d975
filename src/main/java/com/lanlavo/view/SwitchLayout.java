/*
 * Lays its children out side by side, each one the pager's width, and scrolls between them as
 * pages. While the finger moves the pages follow it. On release a fast fling goes one page over,
 * and a slow one settles on the page nearest the view's middle. Every settle goes through
 * snapToScreen, which starts the Scroller animation that computeScroll then plays frame by frame.
 */
package com.lanlavo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A horizontal pager: its children are full-width pages side by side, dragged or flung one page
 * at a time, or moved with snapToScreen.
 */
public class SwitchLayout extends ViewGroup {

	/**
	 * In pixels per second, because the velocity is computed over 1000 ms. A faster fling turns
	 * the page whatever the offset.
	 */
	private static final int SNAP_VELOCITY = 600;

	private final Scroller mScroller;
	private final int mTouchSlop;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private float mLastMotionX;
	private boolean mDragging;
	private OnViewChangeListener mOnViewChangeListener;

	public SwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child is measured with the pager's own specs, so every page is as big as the
			// pager.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
		// After a size change the pager jumps to the current page's new offset, but only when no
		// animation is running, so it doesn't cut one short.
		if (changed && mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		// The Scroller only computes positions, so each frame applies one and asks for the next
		// until the animation ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Scrolls to the given page. A page past either end leaves the nearest end page showing, but
	 * the listener still gets the index asked for, so it can tell the user went past the end.
	 */
	public void snapToScreen(int whichScreen) {
		// The page is clamped to the children: with 3 pages, 5 becomes 2 and -1 becomes 0.
		int screen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = screen * getWidth() - getScrollX();
		// The animation takes 2 ms per pixel: a 720 px move lasts 1440 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		mCurScreen = screen;
		invalidate();
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.onViewChange(whichScreen);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch that lands during an animation is taken at once, so the user can catch a
			// moving page.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Returning true takes the rest of the gesture from the children, so a child gets a
		// horizontal move only until it passes the touch slop.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive delta, which scrolls the content toward the
			// next page.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// A positive velocity means the finger moved right, which shows the page before.
			if (velocityX > SNAP_VELOCITY) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY) {
				snapToScreen(mCurScreen + 1);
			} else {
				int width = getWidth();
				// This rounds to the nearest page. With a width of 720 and a scroll of 400, (400 +
				// 360) / 720 = 1.
				snapToScreen(width == 0 ? mCurScreen : (getScrollX() + width / 2) / width);
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		// Every event is consumed, so the whole gesture stays with the pager once it has started.
		return true;
	}

	public int getmCurScreen() {
		return mCurScreen;
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}
}
