/*
 * Sets the user's phone number: getCodebt asks the server to send a verification code to the
 * typed number, and submit sends the number with that code through `HttpsClientUserInfo.modifyPhone`.
 * On success the number is stored in WQConfig, StarFragment is told (its broadcast with
 * "frommodify") so it loads the star list, and the screen closes.
 */
package com.lanlavo.ui.more.user;

import android.content.Intent;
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
import com.lanlavo.common.WQConfig;
import com.lanlavo.content.HttpsClientUserInfo;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.response.UserGetVerifyCode;
import com.lanlavo.ui.StarFragment;
import com.lanlavo.util.WQUIResponseHandler;

import org.apache.http.Header;

public class ModifyPhoneNumberActivity extends ActionBarActivity {
	private EditText phoneEditText;
	private EditText codeEditText;
	private Button getCodebt;
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_num);
		setTitle("修改手机号");
		phoneEditText = (EditText) findViewById(R.id.editText1);
		codeEditText = (EditText) findViewById(R.id.editText2);
		getCodebt = (Button) findViewById(R.id.getCodebt);
		getCodebt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This only checks that the field is not empty; the number's format is left to the
				// server.
				if (TextUtils.isEmpty(phoneEditText.getText())) {
					Toast.makeText(ModifyPhoneNumberActivity.this, "请输入手机号！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The reply only produces a toast and is not stored. The user types the received
				// code into the second field, and submit sends it.
				HttpsClientUserInfo.getVerifyCode(ModifyPhoneNumberActivity.this,
						phoneEditText.getText().toString(),
						new WQUIResponseHandler<UserGetVerifyCode>(ModifyPhoneNumberActivity.this) {

							@Override
							public void onSuccess(int arg0, Header[] arg1, String arg2,
									UserGetVerifyCode arg3) {
								super.onSuccess(arg0, arg1, arg2, arg3);
								// On any other code the server's own message is shown in the
								// toast.
								if (arg3.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
									Toast.makeText(ModifyPhoneNumberActivity.this, "验证码已发送",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(ModifyPhoneNumberActivity.this, arg3.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public String tipText() {
								return "获取验证码...";
							}
						});
			}
		});

		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone field is checked before the code field, so when both are empty only
				// the phone toast appears.
				if (TextUtils.isEmpty(phoneEditText.getText())) {
					Toast.makeText(ModifyPhoneNumberActivity.this, "请输入手机号！",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(codeEditText.getText())) {
					Toast.makeText(ModifyPhoneNumberActivity.this, "请输入验证码！",
							Toast.LENGTH_SHORT).show();
				} else {
					// The number is kept as sent, so a later edit of the field does not change
					// what is stored.
					final String mobile = phoneEditText.getText().toString();
					// The server checks the code against the number it was sent for. The screen
					// only changes stored state after a success code.
					HttpsClientUserInfo.modifyPhone(ModifyPhoneNumberActivity.this, mobile,
							codeEditText.getText().toString(),
							new WQUIResponseHandler<BaseResult<?>>(ModifyPhoneNumberActivity.this) {

								@Override
								public void onSuccess(int arg0, Header[] arg1, String arg2,
										BaseResult<?> arg3) {
									super.onSuccess(arg0, arg1, arg2, arg3);
									if (arg3.getSuccesscode() == BaseResult.ResultCode.SUCCESS.getCode()) {
										// Both keys are read: getPhoneNumber by the group screens
										// and the update check, getMobile by the login dialog.
										WQConfig config = ((WQApplication) getApplication()).getWQConfig();
										// The number stored is the captured value sent to the
										// server, not the field's current text.
										config.setPhoneNumber(mobile);
										config.setMobile(mobile);

										// The "frommodify" extra separates this broadcast from the
										// comment broadcasts that StarFragment receives on the
										// same action.
										Intent intent = new Intent(StarFragment.ACTION_NAME);
										intent.putExtra("frommodify", true);
										sendBroadcast(intent);

										Toast.makeText(ModifyPhoneNumberActivity.this, "修改成功",
												Toast.LENGTH_SHORT).show();
										// setResult comes before finish so a caller started for a
										// result gets RESULT_OK.
										ModifyPhoneNumberActivity.this.setResult(RESULT_OK);
										ModifyPhoneNumberActivity.this.finish();
									} else {
										Toast.makeText(ModifyPhoneNumberActivity.this, arg3.getMsg(),
												Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public String tipText() {
									return "修改中...";
								}
							});
				}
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
		// Home closes the screen and is reported as handled; every other item is passed to the
		// base class.
		boolean handled = false;
		if (item.getItemId() == R.id.home) {
			this.finish();
			handled = true;
		}
		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

}
