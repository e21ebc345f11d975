/*
 * Shows the reminders screen: the action bar gets a white "提醒" title from `createView` and an
 * empty `ImageView` in its spinner slot, and the home menu item closes the activity.
 */
package com.lanlavo.ui.office;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevo.actionbarcompat.ActionBarActivity;
import com.ralmevo.actionbarcompat.ActionBarHelperBase;
import com.lanlavo.R;

public class DateRemindersActivity extends ActionBarActivity implements View.OnClickListener, ActionBarHelperBase.CenterViewFactory,ActionBarHelperBase.SpinnerViewFactory{

	ActionBarHelperBase mActionBarHelperBase;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datereminder);
		mActionBarHelperBase=getActionBarHelper();
		mActionBarHelperBase.setmCenterViewFactory(this);
		// No click listener is handed to the helper here, and `onClick` below is empty.
		mActionBarHelperBase.setmSpinnerViewFactory(this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public View createSpinnerView() {
		// A bare `ImageView` with no image fills the spinner slot, so no action button is shown.
		ImageView imageView=new ImageView(DateRemindersActivity.this);
		return imageView;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled=false;
		// The id checked is the app's own `R.id.home`, not `android.R.id.home`; other items go to
		// the superclass.
		if (item.getItemId() == R.id.home) {
			this.finish();
			handled=true;
		}
		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	@Override
	public View createView() {
		TextView tv=new TextView(this);
		tv.setText("提醒");
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setTextSize(20);
		return tv;
	}

	@Override
	public void onClick(View v) {
		
	}

}
