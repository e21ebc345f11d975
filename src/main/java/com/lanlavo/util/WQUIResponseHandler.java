package com.lanlavo.util;

import org.apache.http.Header;

import android.app.Activity;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lanlavo.R;

/**
 * Shows a progress dialog titled tipText() while a request runs and closes it when the request
 * ends. Callers that want no dialog override onStart with an empty body.
 */
public abstract class WQUIResponseHandler<T> implements UIResponseHandler<T> {

	private Activity mActivity;
	private SweetAlertDialog mProgressDialog;

	public WQUIResponseHandler(Activity activity) {
		mActivity = activity;
	}

	/** Title of the progress dialog. */
	public abstract String tipText();

	@Override
	public void onStart() {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		mProgressDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE)
				.setTitleText(tipText());
		mProgressDialog.setCancelable(false);
		mProgressDialog.getProgressHelper().setBarColor(
				mActivity.getResources().getColor(R.color.blue_btn_bg_color));
		mProgressDialog.show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
		closeDialog();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String rawJsonData, T errorResponse) {
		closeDialog();
	}

	private void closeDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing() && !mActivity.isFinishing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}
}
