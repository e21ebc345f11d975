/*
 * Sends a new group to the server through HttpsClientGroup.createGroup, built from five typed
 * fields plus a phone number. submit checks the name, takes the number from readMobile and stops
 * if it gets null, so a subclass can change where the number comes from. A success code shows a
 * toast, sets RESULT_OK and closes the screen. Any other code only shows a toast and leaves the
 * fields as typed, so the user can try again.
 */
package com.lanlavo.ui.more.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralmevo.actionbarcompat.ActionBarActivity;
import com.lanlavo.R;
import com.lanlavo.WQApplication;
import com.lanlavo.content.HttpsClientGroup;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Group;
import com.lanlavo.model.User;
import com.lanlavo.util.WQUIResponseHandler;

import org.apache.http.Header;

/**
 * Creates a group from the typed fields. The group's phone number is the one already stored for
 * the user, so its field stays hidden here (CreateGroupManagerActivity asks for it instead).
 */
public class CreateGroupActivity extends ActionBarActivity {

	private EditText nameEditText, typeEditText, addressEditText, leaderEditText, serviceEditText;
	/**
	 * Protected so a subclass can show and read it; this class finds the field but never changes
	 * its visibility.
	 */
	protected EditText mobileEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group);
		setTitle("创建群组");

		nameEditText = (EditText) findViewById(R.id.editText1);
		typeEditText = (EditText) findViewById(R.id.editText2);
		addressEditText = (EditText) findViewById(R.id.editText3);
		leaderEditText = (EditText) findViewById(R.id.editText4);
		serviceEditText = (EditText) findViewById(R.id.editText5);
		mobileEditText = (EditText) findViewById(R.id.editText6);

		Button submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/** The phone number sent with the group, or null (after a toast) when there is none to send. */
	protected String readMobile() {
		// The number is looked up in this order: the mobile of the last stored User, then the
		// phone number saved in WQConfig, then "". This version never returns null, so submit's
		// null check matters only for overrides.
		User user = User.last(User.class);
		if (user != null && !TextUtils.isEmpty(user.getMobile())) {
			return user.getMobile();
		}
		String saved = ((WQApplication) getApplication()).getWQConfig().getPhoneNumber();
		return saved != null ? saved : "";
	}

	private void submit() {
		// Only the name is required; the other four fields may be sent as empty strings.
		if (TextUtils.isEmpty(nameEditText.getText())) {
			Toast.makeText(this, "请输入群组名称！", Toast.LENGTH_SHORT).show();
			return;
		}
		String mobile = readMobile();
		// A null number means readMobile has already shown its own toast, so nothing more is said
		// here.
		if (mobile == null) {
			return;
		}
		Group group = new Group();
		group.setName(nameEditText.getText().toString());
		group.setType(typeEditText.getText().toString());
		group.setAddreass(addressEditText.getText().toString());
		group.setLeader(leaderEditText.getText().toString());
		group.setService(serviceEditText.getText().toString());
		group.setMobile(mobile);

		HttpsClientGroup.createGroup(this, group, new WQUIResponseHandler<BaseResult<?>>(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData,
					BaseResult<?> result) {
				super.onSuccess(statusCode, headers, rawJsonData, result);
				if (result.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
					Toast.makeText(CreateGroupActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
					// RESULT_OK tells a caller that started this screen for a result that a group
					// was created.
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(CreateGroupActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public String tipText() {
				return "创建中...";
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_back, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
