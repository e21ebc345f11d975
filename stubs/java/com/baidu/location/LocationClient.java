// Stand-in for the Baidu location SDK's LocationClient: a small replacement for the location device. It reports the position
// in the system properties stub.location.lat / stub.location.lng (degrees) and reports nothing while either is unset.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			BDLocation location = readFix();
			if (location != null) {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
			if (started && option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** The first fix comes on the main looper after start(), then one every scan span if the option sets one. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(scan);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	/** No fix while the setting is unset: the app's listener reads coordinates without checking a fix type. */
	private static BDLocation readFix() {
		String lat = System.getProperty("stub.location.lat");
		String lng = System.getProperty("stub.location.lng");
		if (lat == null || lng == null) {
			return null;
		}
		return new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng), 0f);
	}
}
