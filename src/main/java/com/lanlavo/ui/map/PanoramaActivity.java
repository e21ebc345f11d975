/*
 * 全景: opened from the map with the map centre as "lat" and "lon" (doubles). The street-view
 * renderer is not available here, so the screen shows the place it was given.
 */
package com.lanlavo.ui.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanlavo.R;

public class PanoramaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_panorama_main);
		double lat = getIntent().getDoubleExtra("lat", 0);
		double lon = getIntent().getDoubleExtra("lon", 0);
		TextView panorama = (TextView) findViewById(R.id.panorama);
		panorama.setText("纬度: " + lat + "\n经度: " + lon);
	}

	public void close(View view) {
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
}
