// Stand-in for the Baidu map SDK's MapView: a small replacement that draws the markers and the user's position on a plain
// background, places the info window at its point, and turns taps, long presses and drags into map events.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

/**
 * Hosts the info window as a child view and lays it out above its point on each layout. Taps, long
 * presses and one-finger drags go to BaiduMap, and a drag opens and closes one status change
 * around its many pan steps. There is no pinch or double-tap zoom, unlike Baidu's map view, and
 * the user's position is drawn as a fixed-size dot.
 */
public class MapView extends ViewGroup {
	private final BaiduMap map;
	private final GestureDetector gestures;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean loaded;
	private boolean panning;
	private float tapX = -1, tapY = -1; // where the last tap landed, for performClick

	public MapView(Context context) {
		super(context);
		BitmapDescriptorFactory.sContext = context.getApplicationContext();
		map = new BaiduMap(this);
		setWillNotDraw(false);
		setBackgroundColor(0xFFF2EFE9);
		setClickable(true);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				tapX = e.getX();
				tapY = e.getY();
				performClick();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				map.longPress(e.getX(), e.getY());
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (!panning) {
					panning = true;
					map.statusChangeStart();
				}
				map.panBy(dx, dy);
				return true;
			}
		});
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestures.onTouchEvent(event);
		int action = event.getActionMasked();
		if (panning && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			panning = false;
			map.statusChangeFinish();
		}
		return true;
	}

	/** A click without a touch (accessibility, tests) taps the centre of the map. */
	@Override
	public boolean performClick() {
		super.performClick();
		float x = tapX >= 0 ? tapX : getWidth() / 2f;
		float y = tapY >= 0 ? tapY : getHeight() / 2f;
		tapX = tapY = -1;
		map.tap(x, y);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measureChildren(unspecified, unspecified);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		InfoWindow window = map.infoWindow;
		if (window != null) {
			Point p = map.getProjection().toScreenLocation(window.position);
			View v = window.view;
			int left = p.x - v.getMeasuredWidth() / 2;
			int bottom = p.y + window.yOffset;
			v.layout(left, bottom - v.getMeasuredHeight(), left + v.getMeasuredWidth(), bottom);
		}
		// the stand-in has no tiles to fetch: the map counts as loaded once it has a size
		if (!loaded && getWidth() > 0 && getHeight() > 0) {
			loaded = true;
			post(new Runnable() {
				@Override
				public void run() {
					map.loaded();
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection projection = map.getProjection();
		for (Marker marker : map.markers) {
			if (marker.visible && !marker.icon.bitmap.isRecycled()) {
				Point p = projection.toScreenLocation(marker.position);
				canvas.drawBitmap(marker.icon.bitmap, p.x - marker.icon.width / 2f, p.y - marker.icon.height, null);
			}
		}
		MyLocationData me = map.myLocationData;
		if (map.myLocationEnabled && me != null) {
			Point p = projection.toScreenLocation(new LatLng(me.latitude, me.longitude));
			float radius = 6 * getResources().getDisplayMetrics().density;
			paint.setColor(0xFFFFFFFF);
			canvas.drawCircle(p.x, p.y, radius + 2, paint);
			paint.setColor(0xFF2A7BF4);
			canvas.drawCircle(p.x, p.y, radius, paint);
		}
	}
}
