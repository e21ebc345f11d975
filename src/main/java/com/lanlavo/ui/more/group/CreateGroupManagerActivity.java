package com.lanlavo.ui.more.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * The create-group screen for a user with no stored phone number: it also asks for the number
 * that goes with the group.
 */
public class CreateGroupManagerActivity extends CreateGroupActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mobileEditText.setVisibility(View.VISIBLE);
	}

	@Override
	protected String readMobile() {
		if (TextUtils.isEmpty(mobileEditText.getText())) {
			Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
			return null;
		}
		return mobileEditText.getText().toString();
	}
}
