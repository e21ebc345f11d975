// Stand-in for the Baidu map SDK's LatLngBounds: a small replacement, the box around the points given to its Builder.
package com.baidu.mapapi.model;

public class LatLngBounds {
	private final LatLng southwest;
	private final LatLng northeast;

	LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public LatLng getCenter() {
		return new LatLng((southwest.latitude + northeast.latitude) / 2,
				(southwest.longitude + northeast.longitude) / 2);
	}

	public static class Builder {
		private double minLat = Double.POSITIVE_INFINITY, minLng = Double.POSITIVE_INFINITY;
		private double maxLat = Double.NEGATIVE_INFINITY, maxLng = Double.NEGATIVE_INFINITY;

		public Builder include(LatLng point) {
			minLat = Math.min(minLat, point.latitude);
			maxLat = Math.max(maxLat, point.latitude);
			minLng = Math.min(minLng, point.longitude);
			maxLng = Math.max(maxLng, point.longitude);
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
		}
	}
}
