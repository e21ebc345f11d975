/*
 * Opens a web page inside the app for the OfficeLink passed in the "officeLink" extra. onCreate
 * stores the link, registers the activity as the action bar's title and spinner factory, enables
 * JavaScript on the WebView and loads the link's URL. createView shows the link's title, the
 * spinner slot gets a blank image, and onStop halts any load still running.
 */
package com.lanlavo.ui.office;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevo.actionbarcompat.ActionBarActivity;
import com.ralmevo.actionbarcompat.ActionBarHelperBase;
import com.ralmevo.actionbarcompat.ActionBarHelperBase.CenterViewFactory;
import com.ralmevo.actionbarcompat.ActionBarHelperBase.SpinnerViewFactory;
import com.lanlavo.R;
import com.lanlavo.model.OfficeLink;

public class OfficeWebViewActivity extends ActionBarActivity implements
		CenterViewFactory,SpinnerViewFactory {

	ActionBarHelperBase mActionBarHelperBase;

	private OfficeLink mOfficeLink;

	private WebView mWebView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_officewebview);

		mActionBarHelperBase = getActionBarHelper();
		mActionBarHelperBase.setmCenterViewFactory(this);
		mActionBarHelperBase.setmSpinnerViewFactory(this);

		// Kept in a field because createView also reads it for the title; a missing extra leaves
		// it null.
		mOfficeLink = (OfficeLink) getIntent().getSerializableExtra("officeLink");
		
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		mWebView.loadUrl(mOfficeLink.getLinkurl());
		Log.v("devuser", mOfficeLink.getLinkurl());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public View createView() {
		TextView tv = new TextView(this);
		tv.setText(mOfficeLink.getTitle());
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setTextSize(20);
		return tv;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// Only R.id.home closes the screen; other items go to the base class.
		if (item.getItemId() == R.id.home) {
			finish();

			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public View createSpinnerView() {
		// A plain ImageView with no image or listener fills the spinner slot, so this screen
		// offers no action there.
		ImageView imageview = new ImageView(this);
		return imageview;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Runs after the base onStop so that a page still loading stops fetching once the screen
		// is hidden.
		mWebView.stopLoading();
	}
}
