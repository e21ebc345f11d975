package com.lanlavo.ui.map.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lanlavo.R;
import com.lanlavo.WQApplication;
import com.lanlavo.common.WQConfig;
import com.lanlavo.ui.MapFragment;
import com.lanlavo.util.MessageEvent;

/**
 * 地图图层开关: shows or hides the colleague markers and the road marks. The choice is kept in
 * WQConfig, which MapFragment reads when it draws, and the map is reloaded so it redraws at once.
 */
public class OverLayFragment extends DialogFragment implements
		CompoundButton.OnCheckedChangeListener {

	/** The map to redraw; MapFragment sets it each time before showing this dialog. */
	public MapFragment smf;

	private CompoundButton userCheck, roadCheck;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_over_switch, container,
				false);
		WQConfig config = getConfig();
		// A checked box means the layer is shown, so it is the opposite of the "close" flag.
		userCheck = (CompoundButton) view.findViewById(R.id.user_check);
		userCheck.setChecked(!config.isCloseColleague());
		userCheck.setOnCheckedChangeListener(this);
		roadCheck = (CompoundButton) view.findViewById(R.id.road_check);
		roadCheck.setChecked(!config.isCloseRoad());
		roadCheck.setOnCheckedChangeListener(this);
		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == userCheck) {
			getConfig().setCloseColleague(!isChecked);
		} else if (buttonView == roadCheck) {
			getConfig().setCloseRoad(!isChecked);
		}
		// Event 5 makes the map reload its users and redraw with the new flags; it needs the
		// visible corners (mapLoadOK) and a login, as the map's own reloads do.
		if (smf != null && smf.mapLoadOK && smf.loginOK) {
			smf.onEvent(new MessageEvent(5, "图层切换", null));
		}
	}

	private WQConfig getConfig() {
		return ((WQApplication) getActivity().getApplication()).getWQConfig();
	}
}
