/*
 * Lets the user edit their name: the field starts with the shared user's current name, and a
 * non-empty value goes to `HttpsClientUserInfo.modifyName`. A reply with the success code updates
 * `HttpsClient.getUser()`, sets `RESULT_OK` and closes the screen; any other code only shows a
 * failure toast.
 */
package com.lanlavo.ui.more.user;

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
import com.lanlavo.content.HttpsClient;
import com.lanlavo.content.HttpsClientUserInfo;
import com.lanlavo.model.BaseResult;
import com.lanlavo.util.WQUIResponseHandler;

import org.apache.http.Header;

public class ModifyUserNameActivity extends ActionBarActivity {
	private Button submitButton;
	private EditText editText1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyusername);
		setTitle("修改姓名");
		editText1 = (EditText) findViewById(R.id.editText1);
		// Prefilling from the shared user means pressing submit without editing resends the
		// current name.
		editText1.setText(HttpsClient.getUser().getName());
		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only zero-length text is rejected here; whitespace-only names pass and are sent.
				if (TextUtils.isEmpty(editText1.getText())) {
					Toast.makeText(ModifyUserNameActivity.this, "请输入姓名！",
							Toast.LENGTH_SHORT).show();
				} else {
					HttpsClientUserInfo.modifyName(
							ModifyUserNameActivity.this,
							editText1.getText().toString(),
							new WQUIResponseHandler<BaseResult<?>>(
									ModifyUserNameActivity.this) {

								@Override
								public void onSuccess(int arg0, Header[] arg1,
										String arg2, BaseResult<?> arg3) {
									super.onSuccess(arg0, arg1, arg2, arg3);
									// The server's code, not the HTTP success callback alone,
									// decides the outcome. A failure leaves the activity open so
									// the user can retry.
									if (arg3.getSuccesscode() == BaseResult.ResultCode.SUCCESS
											.getCode()) {
										Toast.makeText(
												ModifyUserNameActivity.this,
												"修改成功", Toast.LENGTH_SHORT)
												.show();
										// The text is read when the reply arrives rather than when
										// the request was sent, and it is written into the shared
										// user object that other screens read.
										HttpsClient
												.getUser()
												.setName(
														editText1.getText()
																.toString());
										// `RESULT_OK` is set before `finish` so the launching
										// activity can tell a saved change from a back press or
										// home tap, which leave the default cancelled result.
										ModifyUserNameActivity.this
												.setResult(RESULT_OK);
										ModifyUserNameActivity.this.finish();
									} else {
										Toast.makeText(
												ModifyUserNameActivity.this,
												"修改失败", Toast.LENGTH_SHORT)
												.show();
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
		boolean handled = false;
		// Only this menu item is handled here; everything else falls through to the superclass
		// handler.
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
