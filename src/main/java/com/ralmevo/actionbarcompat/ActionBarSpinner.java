/*
 * Shows a dropdown list of labelled rows under a button and reports the chosen row. The two static
 * factories size the popup from the screen and pass it to the private constructor. That
 * constructor binds the list and its click handler. show() opens the popup under the button. A tap
 * on a row copies its name onto the button, closes the popup and passes that row's map to the
 * registered listener.
 */
package com.ralmevo.actionbarcompat;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class ActionBarSpinner {
	PopupWindow popupWindow;
	Button downView;
	private boolean isWrapContent;
	SimpleAdapter adapter;
	OnPopItemClickListener onPopItemClickListener = null;

	/**
	 * Passing true makes the popup focusable from the start. Each map's "id" and "name" values
	 * fill the two views of a row.
	 */
	private ActionBarSpinner(Context context,
			List<HashMap<String, String>> data, Button downView, int width,
			int height) {
		this.downView = downView;
		View fliter_fragment = LayoutInflater.from(context).inflate(
				R.layout.spinner_fliter_fragment, null);

		popupWindow = new PopupWindow(fliter_fragment, width, height, true);
		ListView lvCategory = (ListView) fliter_fragment
				.findViewById(R.id.lv_category);
		String from[] = { "id", "name" };
		int to[] = { R.id.category_detail_key, R.id.category_detail_textVeiw };
		adapter = new SimpleAdapter(context, data,
				R.layout.spinner_filter_sub_list_item, from, to);
		lvCategory.setAdapter(adapter);
		lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast only holds while the row layout's root is a LinearLayout.
				LinearLayout valueLayout = (LinearLayout) view;
				TextView mTextView = (TextView) valueLayout
						.findViewById(R.id.category_detail_textVeiw);
				// The popup is dismissed before the listener runs. The listener gets the map
				// object from the given list at that position.
				ActionBarSpinner.this.downView.setText(mTextView.getText()
						.toString());
				popupWindow.dismiss();
				// 加载数据
				if (onPopItemClickListener != null)
					onPopItemClickListener
							.loadData((HashMap<String, String>) adapter
									.getItem(position));
			}
		});

	}

	public static ActionBarSpinner getPopWindowInstance(Context context,
			List<HashMap<String, String>> data, Button downView) {
		// For example, a 1080-pixel-wide screen gives a popup 360 pixels wide.
		int width = context.getResources().getDisplayMetrics().widthPixels / 3;
		int height = (int) (context.getResources().getDisplayMetrics().heightPixels / 1.694);

		return new ActionBarSpinner(context, data, downView, width, height);

	}

	public static ActionBarSpinner getPopWindowInstanceHeightWrap(
			Context context, List<HashMap<String, String>> data, Button downView) {
		int width = context.getResources().getDisplayMetrics().widthPixels / 3;
		// The list's own height sets the popup's height, and the width is still a third of the
		// screen.
		int height = LayoutParams.WRAP_CONTENT;

		return new ActionBarSpinner(context, data, downView, width, height);
	}

	public void show() {
		// With a background set and outside touches allowed, a tap outside the popup closes it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(downView);

	}

	public interface OnPopItemClickListener {

		public void loadData(HashMap<String, String> mData);
	}

	/**
	 * With no listener, a selection only updates the button text.
	 */
	public void setOnPopItemClickListener(OnPopItemClickListener mlListener) {
		this.onPopItemClickListener = mlListener;

	}

}
