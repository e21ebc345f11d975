// Stand-in for the Baidu map SDK's Projection: a small replacement, linear around the map's centre at its zoom level.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	// 256-pixel world at zoom 0, doubling with each level; latitude shrunk by cos(latitude) at the centre
	private double lngPerPixel() {
		return 360.0 / (256 * Math.pow(2, map.status.zoom));
	}

	private double latPerPixel() {
		return lngPerPixel() * Math.cos(Math.toRadians(map.status.target.latitude));
	}

	LatLng fromScreen(double x, double y) {
		LatLng c = map.status.target;
		return new LatLng(c.latitude - (y - map.mapView.getHeight() / 2.0) * latPerPixel(),
				c.longitude + (x - map.mapView.getWidth() / 2.0) * lngPerPixel());
	}

	public LatLng fromScreenLocation(Point point) {
		return fromScreen(point.x, point.y);
	}

	public Point toScreenLocation(LatLng latLng) {
		LatLng c = map.status.target;
		return new Point(
				(int) Math.round(map.mapView.getWidth() / 2.0 + (latLng.longitude - c.longitude) / lngPerPixel()),
				(int) Math.round(map.mapView.getHeight() / 2.0 - (latLng.latitude - c.latitude) / latPerPixel()));
	}
}
