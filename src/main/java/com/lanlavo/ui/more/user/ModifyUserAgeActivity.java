/*
 * Lets the user edit their age: the field is prefilled from the shared user object
 * `HttpsClient.getUser()`, and a non-empty value is sent through `HttpsClientUserInfo.modifyAge`.
 * Only when the reply carries the success code does the screen copy the value into that shared
 * user, report `RESULT_OK` and close.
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

public class ModifyUserAgeActivity extends ActionBarActivity{
	
	private Button submitButton;
	private EditText editText1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyuserage);
		setTitle("修改年龄");
		submitButton=(Button)findViewById(R.id.submitButton);
		editText1=(EditText)findViewById(R.id.editText1);
		editText1.setText(HttpsClient.getUser().getAge());
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// `TextUtils.isEmpty` treats only zero-length text as empty, so a value made only
				// of spaces is still sent.
				if(TextUtils.isEmpty(editText1.getText())){
					Toast.makeText(ModifyUserAgeActivity.this, "请输入年龄！", Toast.LENGTH_SHORT).show();
				}else{
					HttpsClientUserInfo.modifyAge(ModifyUserAgeActivity.this,editText1.getText().toString(),new WQUIResponseHandler<BaseResult<?>>(ModifyUserAgeActivity.this){

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2, BaseResult<?> arg3) {
							super.onSuccess(arg0, arg1, arg2, arg3);
							// A reply can reach `onSuccess` yet carry a failure code, so this code
							// decides between the two toasts; on failure the screen stays open.
							if(arg3.getSuccesscode()==BaseResult.ResultCode.SUCCESS.getCode()){
								Toast.makeText(ModifyUserAgeActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
								// The field is read again when the reply arrives, so the stored
								// age is whatever the field holds at that moment, and later
								// readers of `HttpsClient.getUser()` see it.
								HttpsClient.getUser().setAge(editText1.getText().toString());
								ModifyUserAgeActivity.this.setResult(RESULT_OK);
								ModifyUserAgeActivity.this.finish();
							}else{
								Toast.makeText(ModifyUserAgeActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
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
		boolean handled=false;
		// Only the app's `R.id.home` item closes the screen; any other item is passed to the
		// superclass.
		if(item.getItemId()==R.id.home){
			this.finish();
			handled=true;
		}
		if(!handled){
			handled=super.onOptionsItemSelected(item);
		}
		return handled;
	}

}
