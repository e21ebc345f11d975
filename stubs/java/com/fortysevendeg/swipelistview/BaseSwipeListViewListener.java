// Stand-in for SwipeListView's BaseSwipeListViewListener (com.fortysevendeg): a small replacement with the one event the app uses.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {
	/** A tap on a row's front view; position is the list position, header rows included. */
	public void onClickFrontView(int position) {
	}
}
