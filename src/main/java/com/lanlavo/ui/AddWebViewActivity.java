/*
 * Shows a web page in a WebView, taking the URL and the action bar title from a Global object
 * passed in the intent under "global". The activity registers itself with the action bar helper as
 * both the center-view and the spinner-view factory. The center view is a white 20-size text of
 * the title, and the spinner view is an empty ImageView. Links clicked in the page open inside the
 * same WebView, and the home menu item closes the activity.
 */
package com.lanlavo.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevo.actionbarcompat.ActionBarActivity;
import com.ralmevo.actionbarcompat.ActionBarHelperBase;
import com.lanlavo.R;
import com.lanlavo.model.Global;

public class AddWebViewActivity extends ActionBarActivity implements
		ActionBarHelperBase.CenterViewFactory, ActionBarHelperBase.SpinnerViewFactory {
	private Global global;
	private WebView webview;
	ActionBarHelperBase mActionBarHelperBase;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_officewebview);
		mActionBarHelperBase = getActionBarHelper();
		mActionBarHelperBase.setmCenterViewFactory(this);
		mActionBarHelperBase.setmSpinnerViewFactory(this);
		// The "global" extra must be present, because both loadUrl below and createView read from
		// it.
		global = (Global) getIntent().getSerializableExtra("global");
		webview = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			// Loading the URL here and returning true keeps every link inside this WebView instead
			// of passing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		webview.loadUrl(global.getLinkurl());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.common, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public View createView() {
		TextView tv = new TextView(this);
		tv.setText(global.getTitle());
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setTextSize(20);
		return tv;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Only the item with id home is handled here; any other item goes to the superclass.
		case R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View createSpinnerView() {
		ImageView imageview = new ImageView(this);
		return imageview;

	}
}
