package com.lanlavo.ui.map.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanlavo.R;

import java.util.ArrayList;

/**
 * 时间计划: shows the weekdays and the time chosen in the other steps and whether the mark
 * repeats every week. MarkActivity sets the days and the time, often while this fragment is not
 * shown, so they live in fields and the views are filled from them.
 */
public class TimePlanningFragment extends Fragment {

	private static final String[] DAY_NAMES = { "周一", "周二", "周三", "周四",
			"周五", "周六", "周日" };

	private ArrayList<String> repeat;
	private String time;
	private boolean isRepeat = true;

	private TextView repeatTextView, timeTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_mark_time_plan,
				container, false);
		repeatTextView = (TextView) contentView.findViewById(R.id.text);
		timeTextView = (TextView) contentView.findViewById(R.id.timeTextView);
		CheckBox repeatCheckBox = (CheckBox) contentView
				.findViewById(R.id.check_box);
		repeatCheckBox.setChecked(isRepeat);
		repeatCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isRepeat = isChecked;
					}
				});
		showPlan();
		return contentView;
	}

	private void showPlan() {
		if (repeatTextView == null) {
			return;
		}
		// Days read as names, e.g. "1,3" shows "周一 周三".
		StringBuilder days = new StringBuilder();
		if (repeat != null) {
			for (String day : repeat) {
				if (days.length() > 0) {
					days.append(" ");
				}
				days.append(DAY_NAMES[Integer.parseInt(day) - 1]);
			}
		}
		repeatTextView.setText(days.toString());
		timeTextView.setText(time == null ? "" : time);
	}

	public ArrayList<String> getRepeat() {
		return repeat;
	}

	public void setRepeat(ArrayList<String> repeat) {
		this.repeat = repeat;
		showPlan();
	}

	/** HH:mm, or null until a time is set. */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
		showPlan();
	}

	/** Whether the mark repeats every week on its days (checked by default). */
	public boolean isRepeat() {
		return isRepeat;
	}

	/**
	 * The weekday numbers for the request, joined with commas: "1,3,5" for Monday, Wednesday and
	 * Friday; empty when no days are set.
	 */
	public StringBuilder getTimeParmer() {
		StringBuilder parmer = new StringBuilder();
		if (repeat != null) {
			for (String day : repeat) {
				if (parmer.length() > 0) {
					parmer.append(",");
				}
				parmer.append(day);
			}
		}
		return parmer;
	}
}
