// Stand-in for the ActionSheet library (com.baoyz): a small replacement, a dialog fragment showing a column of buttons
// at the bottom of the screen, the other titles first and the cancel title last.
package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

public class ActionSheet extends DialogFragment {

	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	private static final String ARG_CANCEL_TITLE = "cancel_title";
	private static final String ARG_OTHER_TITLES = "other_titles";
	private static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_on_touch_outside";

	private ActionSheetListener mListener;
	private boolean mCancelled = true; // cleared when one of the other buttons closes the sheet

	/**
	 * The context is ignored here, whereas the library's builder keeps it and uses it to create
	 * the sheet fragment.
	 */
	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		LinearLayout column = new LinearLayout(getActivity());
		column.setOrientation(LinearLayout.VERTICAL);
		int gap = (int) (8 * getResources().getDisplayMetrics().density);
		column.setPadding(gap, 0, gap, gap);
		String[] titles = args.getStringArray(ARG_OTHER_TITLES);
		for (int i = 0; titles != null && i < titles.length; i++) {
			final int index = i;
			addButton(column, titles[i], new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCancelled = false;
					if (mListener != null) {
						mListener.onOtherButtonClick(ActionSheet.this, index);
					}
					dismiss();
				}
			});
		}
		Button cancel = addButton(column, args.getString(ARG_CANCEL_TITLE), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		cancel.setTypeface(Typeface.DEFAULT_BOLD);
		((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = gap;

		// The library draws the sheet as a view added over the activity's window, not in a
		// separate dialog window as this stub does.
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(column);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE));
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	private Button addButton(LinearLayout column, String title, View.OnClickListener onClick) {
		Button button = new Button(getActivity());
		button.setText(title);
		button.setOnClickListener(onClick);
		// the look: white rounded buttons (grey while pressed) with blue text, over the dimmed screen
		button.setBackgroundResource(com.lanlavo.R.drawable.slt_as_ios7_other_bt_single);
		button.setTextColor(0xFF1E88E5);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = 1;
		column.addView(button, params);
		return button;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mListener != null) {
			mListener.onDismiss(this, mCancelled);
		}
	}

	public static class Builder {
		private final FragmentManager mFragmentManager;
		private String mCancelTitle;
		private String[] mOtherTitles;
		private boolean mCancelableOnTouchOutside;
		private ActionSheetListener mListener;

		Builder(FragmentManager fragmentManager) {
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			mCancelTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			mOtherTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			mListener = listener;
			return this;
		}

		public ActionSheet show() {
			Bundle args = new Bundle();
			args.putString(ARG_CANCEL_TITLE, mCancelTitle);
			args.putStringArray(ARG_OTHER_TITLES, mOtherTitles);
			args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, mCancelableOnTouchOutside);
			ActionSheet sheet = new ActionSheet();
			sheet.setArguments(args);
			sheet.mListener = mListener;
			sheet.show(mFragmentManager, "actionSheet");
			return sheet;
		}
	}
}
