// Stand-in for the Baidu map SDK's Marker: a small replacement, an icon on the map anchored at its bottom centre.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
	private final BaiduMap map;
	final LatLng position;
	final BitmapDescriptor icon;
	boolean visible = true;
	private Bundle extraInfo;

	Marker(BaiduMap map, LatLng position, BitmapDescriptor icon) {
		this.map = map;
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		map.mapView.invalidate();
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}
}
