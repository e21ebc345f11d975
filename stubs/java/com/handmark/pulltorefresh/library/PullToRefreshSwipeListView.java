// Small replacement for the swipe-list variant that the PullToRefresh library lacks: the library's pull-to-refresh frame
// around a (stand-in) SwipeListView, set up the way PullToRefreshListView sets up its ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class PullToRefreshSwipeListView extends PullToRefreshAdapterViewBase<SwipeListView> {

	// shown as the list's first row while refreshing; null when ptrListViewExtrasEnabled is false
	private LoadingLayout mHeaderLoadingView;

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected SwipeListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeListView lv = new SwipeListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	/** As in PullToRefreshListView, the list gets a header row (so data rows start at position 1). */
	@Override
	protected void handleStyledAttributes(TypedArray a) {
		super.handleStyledAttributes(a);
		if (a.getBoolean(R.styleable.PullToRefresh_ptrListViewExtrasEnabled, true)) {
			FrameLayout frame = new FrameLayout(getContext());
			mHeaderLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_START, a);
			mHeaderLoadingView.setVisibility(View.GONE);
			frame.addView(mHeaderLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
			mRefreshableView.addHeaderView(frame, null, false);
			if (!a.hasValue(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled)) {
				setScrollingWhileRefreshingEnabled(true);
			}
		}
	}

	/** A pull from the top refreshes in the list's header row; anything else as the base class does. */
	@Override
	protected void onRefreshing(final boolean doScroll) {
		ListAdapter adapter = mRefreshableView.getAdapter();
		if (null == mHeaderLoadingView || !getShowViewWhileRefreshing() || null == adapter || adapter.isEmpty()
				|| getCurrentMode() != Mode.PULL_FROM_START) {
			super.onRefreshing(doScroll);
			return;
		}
		super.onRefreshing(false);

		LoadingLayout header = getHeaderLayout();
		header.reset();
		header.hideAllViews();
		mHeaderLoadingView.setVisibility(View.VISIBLE);
		mHeaderLoadingView.refreshing();

		if (doScroll) {
			disableLoadingLayoutVisibilityChanges();
			setHeaderScroll(getScrollY() + getHeaderSize());
			mRefreshableView.setSelection(0);
			smoothScrollTo(0);
		}
	}

	@Override
	protected void onReset() {
		if (null != mHeaderLoadingView && mHeaderLoadingView.getVisibility() == View.VISIBLE) {
			boolean atTop = Math.abs(mRefreshableView.getFirstVisiblePosition()) <= 1;
			getHeaderLayout().showInvisibleViews();
			mHeaderLoadingView.setVisibility(View.GONE);
			if (atTop && getState() != State.MANUAL_REFRESHING) {
				mRefreshableView.setSelection(0);
				setHeaderScroll(-getHeaderSize());
			}
		}
		super.onReset();
	}

	@Override
	protected LoadingLayoutProxy createLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(includeStart, includeEnd);
		if (null != mHeaderLoadingView && includeStart && getMode().showHeaderLoadingLayout()) {
			proxy.addLayout(mHeaderLoadingView);
		}
		return proxy;
	}
}
