/*
 * Dialog asking the user to set a phone number: close and set-later just dismiss it, while set-now
 * dismisses it and opens ModifyPhoneNumberActivity. Touches outside the dialog are ignored, so the
 * user has to pick one of the three controls.
 */
package com.lanlavo.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lanlavo.R;
import com.lanlavo.ui.more.user.ModifyPhoneNumberActivity;

public class SetPhoneNumDialog extends Dialog{
	private Button setNow,setLatter;
	private ImageView close;

	public SetPhoneNumDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_set_phone);
		setCanceledOnTouchOutside(false);

		close=(ImageView) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setNow=(Button) findViewById(R.id.set_now);
		setNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Started from getContext(), the context the dialog was built with.
				getContext().startActivity(new Intent(getContext(), ModifyPhoneNumberActivity.class));
			}
		});

		setLatter=(Button) findViewById(R.id.set_later);
		setLatter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
