// Stand-in for the Baidu map SDK's BaiduMap: a small replacement holding the map's status, markers, info window and listeners.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the map's state in plain fields that MapView reads when it lays out and draws, and turns
 * setMapStatus, animateMapStatus and MapView's gestures into status-change callbacks in start,
 * change, finish order. setTrafficEnabled only stores a flag that nothing draws, unlike Baidu's
 * map, which overlays live traffic. addOverlay here returns the Marker the options create, where
 * Baidu's returns an Overlay.
 */
public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final MapView mapView;
	private final Projection projection = new Projection(this);
	// the stand-in opens on Beijing at city zoom until the app moves it
	MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	final List<Marker> markers = new ArrayList<Marker>();
	InfoWindow infoWindow;
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	private boolean trafficEnabled;

	private OnMapClickListener mapClickListener;
	private OnMapLongClickListener mapLongClickListener;
	private OnMapLoadedCallback mapLoadedCallback;
	private OnMapStatusChangeListener mapStatusChangeListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.create(this);
		markers.add(marker);
		mapView.invalidate();
		return marker;
	}

	/** Removes every marker and the info window. */
	public void clear() {
		markers.clear();
		hideInfoWindow();
		mapView.invalidate();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		mapView.addView(window.view);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update.applyTo(status));
	}

	/** No animation in the stand-in: the status changes at once, as with setMapStatus. */
	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update.applyTo(status));
	}

	public Projection getProjection() {
		return projection;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		mapView.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		mapView.invalidate();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mapStatusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	private void changeStatus(MapStatus newStatus) {
		statusChangeStart();
		status = newStatus;
		statusChanged();
		statusChangeFinish();
	}

	void statusChangeStart() {
		if (mapStatusChangeListener != null) {
			mapStatusChangeListener.onMapStatusChangeStart(status);
		}
	}

	void statusChanged() {
		mapView.requestLayout(); // the info window follows its point
		mapView.invalidate();
		if (mapStatusChangeListener != null) {
			mapStatusChangeListener.onMapStatusChange(status);
		}
	}

	void statusChangeFinish() {
		if (mapStatusChangeListener != null) {
			mapStatusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	/** A drag by (dx, dy) pixels moves the centre to the point that was at centre + (dx, dy). */
	void panBy(float dx, float dy) {
		status = new MapStatus(projection.fromScreen(mapView.getWidth() / 2.0 + dx, mapView.getHeight() / 2.0 + dy),
				status.zoom);
		statusChanged();
	}

	/** A tap goes to the topmost visible marker under it, else to the map click listener. */
	void tap(float x, float y) {
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (!marker.visible) {
				continue;
			}
			Point p = projection.toScreenLocation(marker.position);
			int half = marker.icon.width / 2;
			if (x >= p.x - half && x <= p.x + half && y >= p.y - marker.icon.height && y <= p.y) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
				return;
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreen(x, y));
		}
	}

	void longPress(float x, float y) {
		if (mapLongClickListener != null) {
			mapLongClickListener.onMapLongClick(projection.fromScreen(x, y));
		}
	}

	void loaded() {
		if (mapLoadedCallback != null) {
			mapLoadedCallback.onMapLoaded();
		}
	}
}
