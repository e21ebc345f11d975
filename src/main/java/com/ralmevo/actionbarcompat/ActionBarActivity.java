package com.ralmevo.actionbarcompat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base activity of the screens that show the app's own action bar. The bar is built by
 * ActionBarHelperBase in onPostCreate, after onCreate has given it the factories and set the
 * content view; onCreateOptionsMenu fills it with the screen's menu items.
 */
public class ActionBarActivity extends FragmentActivity {

	final ActionBarHelperBase mActionBarHelper = new ActionBarHelperBase(this);

	public ActionBarHelperBase getActionBarHelper() {
		return mActionBarHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mActionBarHelper.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mActionBarHelper.onPostCreate(savedInstanceState);
	}

	@Override
	public void setTitle(CharSequence title) {
		mActionBarHelper.mTitleSet = true;
		super.setTitle(title);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		mActionBarHelper.onTitleChanged(title);
		super.onTitleChanged(title, color);
	}
}
