package com.ralmevo.actionbarcompat;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Draws the app's action bar at the top of the window, on every Android version: the home item
 * (R.id.home) on the left, then the title, the search field and the screen's centre view, and on
 * the right the screen's own view followed by one button per menu item. Clicking the home item or
 * a menu button goes to the activity's onOptionsItemSelected with that item.
 */
public class ActionBarHelperBase {

	public interface SpinnerViewFactory {
		View createSpinnerView();
	}

	public interface CenterViewFactory {
		View createView();
	}

	private final Activity mActivity;
	private SpinnerViewFactory mSpinnerViewFactory;
	private CenterViewFactory mCenterViewFactory;
	private OnClickListener mClickListener;
	private TextView mTitleView;
	private EditText mSearchEditText;
	/** Set by ActionBarActivity.setTitle: the screen named itself. */
	boolean mTitleSet;

	ActionBarHelperBase(Activity activity) {
		mActivity = activity;
	}

	/** Runs before the activity's super.onCreate: the window gets no title bar of its own. */
	void onCreate(Bundle savedInstanceState) {
		mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** Puts the bar above the content view and fills it from the factories and the menu. */
	void onPostCreate(Bundle savedInstanceState) {
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		LinearLayout column = new LinearLayout(mActivity);
		column.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout bar = (RelativeLayout) mActivity.getLayoutInflater().inflate(
				R.layout.actionbar_compat, column, false);
		column.addView(bar);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			column.addView(child, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		content.addView(column, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mTitleView = (TextView) bar.findViewById(R.id.actionbar_compat_title);
		mTitleView.setText(mActivity.getTitle());
		mSearchEditText = (EditText) bar.findViewById(R.id.actionbar_compat_edit_text);

		View centerView = null;
		if (mCenterViewFactory != null) {
			centerView = mCenterViewFactory.createView();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			// Below the search field, which the screens show over the middle of the bar.
			bar.addView(centerView, bar.indexOfChild(mSearchEditText), lp);
			mTitleView.setVisibility(View.GONE);
		}
		// The field starts open only on screens that put no name of their own in the bar (the
		// contact picker, the note search); the others open it from their search icon.
		boolean named = mTitleSet || (centerView instanceof TextView
				? ((TextView) centerView).length() > 0 : centerView != null);
		mSearchEditText.setVisibility(named ? View.GONE : View.VISIBLE);

		LinearLayout right = new LinearLayout(mActivity);
		right.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bar.addView(right, rightParams);
		if (mSpinnerViewFactory != null) {
			View spinnerView = mSpinnerViewFactory.createSpinnerView();
			if (mClickListener != null) {
				spinnerView.setOnClickListener(mClickListener);
			}
			right.addView(spinnerView);
		}

		// A PopupMenu is only used for its Menu, which the activity inflates its items into.
		ImageView homeButton = (ImageView) bar.findViewById(R.id.home);
		Menu menu = new PopupMenu(mActivity, homeButton).getMenu();
		if (!mActivity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu)) {
			menu.clear();
		}
		MenuItem home = menu.findItem(R.id.home);
		if (home == null) {
			home = menu.add(Menu.NONE, R.id.home, Menu.NONE, mActivity.getTitle());
		}
		if (home.getIcon() != null) {
			homeButton.setImageDrawable(home.getIcon());
		}
		bindItem(homeButton, home);

		int buttonWidth = mActivity.getResources().getDimensionPixelSize(
				R.dimen.actionbar_compat_button_width);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getItemId() == R.id.home || !item.isVisible()) {
				continue;
			}
			Button button = new Button(mActivity, null, android.R.attr.borderlessButtonStyle);
			button.setId(item.getItemId());
			button.setMinWidth(buttonWidth);
			button.setMinHeight(0);
			button.setTextColor(mActivity.getResources().getColor(R.color.actionbar_title_color));
			Drawable icon = item.getIcon();
			if (icon != null) {
				button.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
				button.setContentDescription(item.getTitle());
			} else {
				button.setText(item.getTitle());
			}
			button.setEnabled(item.isEnabled());
			bindItem(button, item);
			right.addView(button, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	private void bindItem(View view, final MenuItem item) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
			}
		});
	}

	void onTitleChanged(CharSequence title) {
		if (mTitleView != null) {
			mTitleView.setText(title);
		}
	}

	public void setmSpinnerViewFactory(SpinnerViewFactory spinnerViewFactory) {
		mSpinnerViewFactory = spinnerViewFactory;
	}

	public void setmCenterViewFactory(CenterViewFactory centerViewFactory) {
		mCenterViewFactory = centerViewFactory;
	}

	/** Receives the clicks on the view that the SpinnerViewFactory makes. */
	public void setmClickListener(OnClickListener clickListener) {
		mClickListener = clickListener;
	}

	public EditText getSearchEditTextView() {
		return mSearchEditText;
	}
}
