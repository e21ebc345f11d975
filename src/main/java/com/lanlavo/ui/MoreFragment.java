package com.lanlavo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.lanlavo.R;
import com.lanlavo.WQApplication;
import com.lanlavo.ui.more.GroupManagerActivity;
import com.lanlavo.ui.more.user.ModifyPhoneNumberActivity;
import com.lanlavo.ui.more.user.ModifyUserAgeActivity;
import com.lanlavo.ui.more.user.ModifyUserNameActivity;

/**
 * MainActivity's fourth tab: a list of the screens reached only from here, and a button that
 * closes the app.
 */
public class MoreFragment extends Fragment {

	private static final String[] TITLES = { "群组管理", "修改姓名", "修改年龄", "修改手机号", "更多服务" };
	private static final Class<?>[] SCREENS = { GroupManagerActivity.class, ModifyUserNameActivity.class,
			ModifyUserAgeActivity.class, ModifyPhoneNumberActivity.class, SearchActivity.class };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, container, false);

		ListView moreListView = (ListView) view.findViewById(R.id.moreListView);
		moreListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.more_list_item,
				R.id.titleTextView, TITLES));
		moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), SCREENS[position]);
				if (SCREENS[position] == SearchActivity.class) {
					// SearchActivity shows the list it is given and refreshes it on a pull.
					intent.putExtra("globalList",
							((WQApplication) getActivity().getApplication()).getGlobalList());
				}
				startActivity(intent);
			}
		});

		Button exitButton = (Button) view.findViewById(R.id.exitButton);
		exitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// MainActivity is the root screen; its onDestroy logs out and releases the map.
				getActivity().finish();
			}
		});
		return view;
	}
}
