package com.lanlavo.ui.map.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lanlavo.R;

import java.util.ArrayList;

/**
 * 地点标记重复: picks the weekdays the mark repeats on. rb1 to rb7 are Monday to Sunday; the
 * chosen days are kept as "1" to "7" in week order, so they survive the view being replaced.
 */
public class RepeatWeekFragment extends Fragment implements
		CompoundButton.OnCheckedChangeListener {

	private static final int[] DAY_IDS = { R.id.rb1, R.id.rb2, R.id.rb3,
			R.id.rb4, R.id.rb5, R.id.rb6, R.id.rb7 };

	private CompoundButton[] dayButtons = new CompoundButton[DAY_IDS.length];
	private ArrayList<String> repeat = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_mark_week,
				container, false);
		// The saved days are checked before the listeners are set, so restoring does not
		// rebuild the list.
		for (int i = 0; i < DAY_IDS.length; i++) {
			dayButtons[i] = (CompoundButton) contentView.findViewById(DAY_IDS[i]);
			dayButtons[i].setChecked(repeat.contains(String.valueOf(i + 1)));
			dayButtons[i].setOnCheckedChangeListener(this);
		}
		return contentView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		repeat = new ArrayList<String>();
		for (int i = 0; i < dayButtons.length; i++) {
			if (dayButtons[i].isChecked()) {
				repeat.add(String.valueOf(i + 1));
			}
		}
	}

	/**
	 * The chosen weekdays, "1" (Monday) to "7" (Sunday); empty until a day is checked.
	 */
	public ArrayList<String> getRepeat() {
		return repeat;
	}
}
