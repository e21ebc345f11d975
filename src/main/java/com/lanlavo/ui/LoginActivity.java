/*
 * A login dialog that cannot be cancelled, shows the account number and sends the typed password
 * to HttpsClientUserInfo.bind. A non-cancelable progress dialog then stays up until the result
 * arrives as an EventBus MessageEvent with id 1. That event is only received while the dialog is
 * showing, between onStart and onStop. On success the dialog marks the config as logged in, posts
 * event 4 and dismisses itself; each third failure posts event 3.
 */
package com.lanlavo.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lanlavo.R;
import com.lanlavo.WQApplication;
import com.lanlavo.content.HttpsClientUserInfo;
import com.lanlavo.model.User;
import com.lanlavo.util.MessageEvent;

import de.greenrobot.event.EventBus;

public class LoginActivity extends Dialog {
	public LoginActivity(Context context) {
		super(context);
		mContext = context;
	}

	public LoginActivity(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	private Context mContext;
	User mUser;
	private TextView accountTextView;
	private EditText passwordEditText;
	private Button loginButton;
	/**
	 * Static, so the failure count is shared by all instances of this dialog and is kept after one
	 * is dismissed.
	 */
	public static int loginTimes = 0;
	SweetAlertDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		accountTextView = (TextView) findViewById(R.id.accountTextView);
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		loginButton = (Button) findViewById(R.id.loginButton);
		loginButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the password is checked for emptiness; the account text is sent exactly as
				// shown.
				if (TextUtils.isEmpty(passwordEditText.getText())) {
					Toast.makeText(mContext, "请输入密码！", Toast.LENGTH_SHORT)
							.show();
				} else {
					HttpsClientUserInfo.bind(getContext(), accountTextView
							.getText().toString(), passwordEditText.getText()
							.toString());
					// Any earlier progress dialog is cancelled first so that repeated taps do not
					// stack spinners.
					if (mProgressDialog != null) {
						mProgressDialog.cancel();
					}
					mProgressDialog = new SweetAlertDialog(getContext(),
							SweetAlertDialog.PROGRESS_TYPE).setTitleText("登录中...");
					// The spinner cannot be dismissed by the user and is cancelled only in onEvent
					// when an id 1 event arrives.
					mProgressDialog.setCancelable(false);
					mProgressDialog.getProgressHelper().setBarColor(
							getContext().getResources().getColor(
									R.color.blue_btn_bg_color));
					mProgressDialog.show();
				}
			}
		});
		// Registered each time the dialog is shown (onStart) and unregistered each time it is
		// dismissed (onStop), so a dialog receives login events only while it is open.
		String temMobile = ((WQApplication) mContext
                .getApplicationContext()).getWQConfig().getMobile();

		// A Dialog runs onCreate on its first show, so setModel must be called before then for the
		// user's mobile to fill the account field. Otherwise the mobile stored in the app config
		// is used.
		if (mUser != null) {
			accountTextView.setText(mUser.getMobile());
		} else if (!TextUtils.isEmpty(temMobile)) {
			accountTextView.setText(temMobile);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this for every MessageEvent posted while the dialog is registered, but only
	 * id 1 is acted on.
	 */
	public void onEvent(MessageEvent event) {
		if (1 == event.id) {
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}
			if (event.org != null) {
				User temp = (User) event.org.get("User");
				// If org is present but holds no "User", the spinner is closed and nothing else
				// happens; the failure count does not change.
				if (temp != null) {
					((WQApplication) mContext
		                    .getApplicationContext()).getWQConfig().setIsLogin(true);
					loginTimes = 0;
					EventBus.getDefault().post(
							new MessageEvent(4, "登录成功", null));
					dismiss();
				}
			} else {
				// A null org counts as a failure: the first and second add to the count, and the
				// third takes it to 3, posts event 3 and resets it to 0.
				loginTimes++;
				if (loginTimes > 2) {
					EventBus.getDefault().post(
							new MessageEvent(3, "登录失败", null));
					loginTimes = 0;
				}
			}
		}
	}
	public void setModel(User user) {
		mUser = user;
	}
}
