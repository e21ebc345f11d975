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
import com.lanlavo.content.HttpsClientConfig;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Global;
import com.lanlavo.model.response.GlobalDataResponse;
import com.lanlavo.ui.more.GroupManagerActivity;
import com.lanlavo.ui.more.user.ModifyPhoneNumberActivity;
import com.lanlavo.ui.more.user.ModifyUserAgeActivity;
import com.lanlavo.ui.more.user.ModifyUserNameActivity;
import com.lanlavo.util.WQUIResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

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
				final WQApplication app = (WQApplication) getActivity().getApplication();
				if (SCREENS[position] != SearchActivity.class) {
					startActivity(new Intent(getActivity(), SCREENS[position]));
				} else if (app.getGlobalList() != null && !app.getGlobalList().isEmpty()) {
					openSearch(app.getGlobalList());
				} else {
					// SearchActivity shows the list it is given and refreshes it on a pull: the
					// first opening loads it.
					HttpsClientConfig.getGlobalist(getActivity(),
							new WQUIResponseHandler<GlobalDataResponse>(getActivity()) {

								@Override
								public void onSuccess(int statusCode, Header[] headers, String raw,
										GlobalDataResponse result) {
									super.onSuccess(statusCode, headers, raw, result);
									if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
										app.setGlobalList(result.getResult().get(0).getList());
									}
									openSearch(app.getGlobalList());
								}

								@Override
								public String tipText() {
									return "加载中...";
								}
							});
				}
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

	private void openSearch(ArrayList<Global> globalList) {
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		intent.putExtra("globalList", globalList);
		startActivity(intent);
	}
}
