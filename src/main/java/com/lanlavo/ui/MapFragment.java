/*
 * Shows a Baidu map with the device's live position, and draws nearby colleagues and saved marks
 * fetched for the visible area. The location client follows the device, and its first fix centres
 * the map. Each time the map loads or stops moving, getRange records the screen's corner
 * coordinates. Once loginOK is set, getRange calls loadUser, which sends that box to the server,
 * and showUser redraws every overlay from the reply. Marker extras link each overlay back to
 * cellList or userMarkList. EventBus messages and the buttons on the layout open other screens,
 * switch the traffic layer and reload the users.
 */
package com.lanlavo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMapLongClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanlavo.R;
import com.lanlavo.WQApplication;
import com.lanlavo.content.HttpsClientMap;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Mark;
import com.lanlavo.model.User;
import com.lanlavo.model.response.UserList;
import com.lanlavo.model.response.UserListResponse;
import com.lanlavo.ui.map.MarkActivity;
import com.lanlavo.ui.map.NoteActivity;
import com.lanlavo.ui.map.PanoramaActivity;
import com.lanlavo.ui.map.SignInActivity;
import com.lanlavo.ui.map.fragment.OverLayFragment;
import com.lanlavo.ui.office.NoteBookActivity;
import com.lanlavo.ui.office.NoticeActivity;
import com.lanlavo.ui.office.ProfileActivity;
import com.lanlavo.util.MessageEvent;
import com.lanlavo.util.WQUIResponseHandler;
import com.lanlavo.util.WQUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

@SuppressLint("InflateParams")
public class MapFragment extends SupportMapFragment implements OnClickListener {

	/**
	 * Request code for the sign-in screen; the mark and note screens both start with
	 * REQUEST_CODE_MARK.
	 */
	public static final int REQUEST_CODE_SIGN_IN = 1;
	public static final int REQUEST_CODE_MARK = 2;
	BaiduMap mBaiduMap;
	LocationClient mLocClient;
	/**
	 * Set to true by getRange once the visible corners have been converted to coordinates.
	 */
	public boolean mapLoadOK;
	DisplayImageOptions option1;
	DisplayImageOptions options;
	/**
	 * Coordinate of the bottom-right screen corner, written by getRange and sent by loadUser and
	 * loadUserWithKey as one end of the query box.
	 */
	LatLng latlng4;
	/**
	 * Cleared by the first location fix, so only that fix moves the camera.
	 */
	boolean isFirstLoc = true;
	/**
	 * Gates the reload in getRange; set by a login event or by a restored MainActivity.
	 */
	public boolean loginOK;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Position of the first location fix, which onResume animates the camera back to.
	 */
	LatLng ll;
	private TextView tv_name;
	private TextView cur_task;
	private ImageView img_head, progress;
	ImageView lukuang;
	LinearLayout quanjing_ctl;
	LinearLayout go_star;
	private View findPwdView;
	private TextView smsFind;
	private TextView phoneFind;
	private View popView;
	private MapView mMapView;

	/**
	 * Shared by head and honor images so each URI fades in only the first time it loads.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Non-null while a colleague popup is open; a plain map click hides it and sets it back to
	 * null.
	 */
	private InfoWindow mInfoWindow;

	private LinearLayout noticeLinearLayout;

	private Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
		// Registered here and unregistered in onDetach, so onEvent gets messages for the whole
		// time the fragment is attached.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_map, container, false);
		RelativeLayout bmapView = (RelativeLayout) view
				.findViewById(R.id.bmapView);
		// The map view comes from the superclass's own view and is placed inside the layout's
		// container; getMapView is only usable after this call.
		bmapView.addView(super.onCreateView(inflater, container,
				savedInstanceState));
		mMapView = getMapView();
		noticeLinearLayout = (LinearLayout) view
				.findViewById(R.id.noticeLinearLayout);
		noticeLinearLayout.setOnClickListener(this);
		mBaiduMap = mMapView.getMap();

		view.findViewById(R.id.signinLinearLayout).setOnClickListener(this);

		view.findViewById(R.id.markLinearLayout).setOnClickListener(this);
		view.findViewById(R.id.noteLinearLayout).setOnClickListener(this);
		lukuang = (ImageView) view.findViewById(R.id.lukuang);
		lukuang.setOnClickListener(this);
		view.findViewById(R.id.map_view_switch).setOnClickListener(
				MapFragment.this);
		view.findViewById(R.id.quanjing).setOnClickListener(this);
		quanjing_ctl = (LinearLayout) view.findViewById(R.id.quanjing_ctl);
		quanjing_ctl.setVisibility(View.GONE);
		quanjing_ctl.setOnClickListener(this);

		smsFind = (TextView) view.findViewById(R.id.sms_find);
		phoneFind = (TextView) view.findViewById(R.id.yuyin_find);

		findPwdView = view.findViewById(R.id.find_pwd_layout);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initInfoWindowView();

		// The map view adds its own zoom buttons as a child view, so this loop hides any
		// ZoomControls child it finds.
		int count = mMapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.GONE);
			}
		}

		// 打开定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// The client is built and configured only once, but start runs on every onActivityCreated.
		if (mLocClient == null) {
			mLocClient = new LocationClient(getActivity()
					.getApplicationContext());
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			// Asks for a location fix every 1000 ms in bd09ll coordinates, the system the map's
			// LatLng values use.
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
		}
		mLocClient.start();

		initOverlay();

		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				// showUser stores each overlay's position in its own list as "index"; "isUser" is
				// present only on colleague markers, so it tells the two lists apart.
				final int index = marker.getExtraInfo().getInt("index");
				boolean isUser = marker.getExtraInfo().getBoolean("isUser", false);
				// Any marker without the flag is a saved mark, and tapping it offers to delete
				// that mark.
				if (!isUser) {
					final Mark item = userMarkList.get(index);
					new AlertDialog.Builder(getActivity())
							.setTitle("")
							.setMessage("是否确认删除当前标记?")
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Cancels requests still pending for this activity,
											// such as a user-list load, before the delete is sent.
											HttpsClientMap
													.cancelRequests(
															getActivity(),
															true);
											HttpsClientMap
													.delMark(
															getActivity(),
															item.getMarkid(),
															new WQUIResponseHandler<BaseResult<?>>(
																	getActivity()) {
																@Override
																public void onSuccess(
																		int statusCode,
																		Header[] headers,
																		String body,
																		BaseResult<?> response) {
																	super.onSuccess(
																			statusCode,
																			headers,
																			body,
																			response);
																	if (response
																			.getSuccesscode() == BaseResult.ResultCode.SUCCESS
																			.getCode()) {
																		Toast.makeText(
																				getActivity(),
																				"删除成功",
																				Toast.LENGTH_SHORT)
																				.show();
																		// After a successful delete the overlays are rebuilt
																		// from the local lists, without a new fetch, by
																		// wrapping them in a one-element UserListResponse
																		// for showUser.
																		userMarkList
																				.remove(item);
																		UserListResponse mUserListResponse = new UserListResponse();
																		ArrayList<UserList> temp = new ArrayList<UserList>();
																		UserList mUserList = new UserList();
																		mUserList
																				.setMarklist(userMarkList);
																		mUserList
																				.setUserlist(cellList);
																		temp.add(mUserList);
																		mUserListResponse
																				.setResult(temp);
																		showUser(mUserListResponse);
																	} else {
																		Toast.makeText(
																				getActivity(),
																				"删除失败",
																				Toast.LENGTH_SHORT)
																				.show();
																	}
																}

																@Override
																public String tipText() {
																	return "删除中...";
																}
															});
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();
				} else {
					// Closes any popup already open and shows its marker again before this
					// marker's popup takes its place.
					if (mInfoWindow != null) {
						mBaiduMap.hideInfoWindow();
						if (openMarker != null) {
							openMarker.setVisible(true);
						}
					}
					LatLng ll = marker.getPosition();
					User mUser = cellList.get(index);
					tv_name.setText(mUser.getName() + " " + mUser.getJob());
					// The list index is kept as a tag on each popup view so their click handlers
					// can find the same User in cellList.
					tv_name.setTag(index);

					cur_task.setText(mUser.getContent());
					cur_task.setTag(index);
					ImageLoader.getInstance().displayImage(mUser.getHeadurl(),
							img_head, options, animateFirstListener);
					img_head.setTag(index);

					// Honor icons from an earlier popup are removed first, and each later icon
					// gets 10dp of left padding.
					go_star.removeAllViews();
					ArrayList<String> honors = mUser.getHonors();
					if (honors != null) {
						for (int t = 0; t < honors.size(); t++) {
							ImageView mImageView = new ImageView(getActivity());
							ImageLoader.getInstance().displayImage(
									honors.get(t), mImageView, option1,
									animateFirstListener);
							if (t > 0) {
								mImageView.setPadding(WQUtil.dip2px(
										getActivity(), 10), 0, 0, 0);
							}
							go_star.addView(mImageView);
						}
					}

					// busydegree must be a numeric string: values 0 to 4 pick the matching bar, 5
					// or more show the full bar, and a negative value leaves resource id 0.
					int busyDegree = Integer.parseInt(mUser.getBusydegree());
					int progressResId = 0;
					if (busyDegree == 0) {
						progressResId = R.drawable.ic_progress_h_0;
					} else if (busyDegree == 1) {
						progressResId = R.drawable.ic_progress_h_1;
					} else if (busyDegree == 2) {
						progressResId = R.drawable.ic_progress_h_2;
					} else if (busyDegree == 3) {
						progressResId = R.drawable.ic_progress_h_3;
					} else if (busyDegree == 4) {
						progressResId = R.drawable.ic_progress_h_4;
					} else if (busyDegree >= 5) {
						progressResId = R.drawable.ic_progress_h_5;
					}
					progress.setImageResource(progressResId);
					// The popup view is reused: popView was inflated once in initInfoWindowView
					// and is filled again here for this user.
					mInfoWindow = new InfoWindow(popView, ll, 0);
					mBaiduMap.showInfoWindow(mInfoWindow);
					// The marker stays hidden while its popup is open; openMarker remembers it so
					// it can be shown again.
					marker.setVisible(false);
					openMarker = marker;
					return true;
				}
				return false;
			}

		});

		mBaiduMap.setOnMapLongClickListener(new OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng point) {
				// Nothing to test when no saved marks are loaded.
				if (userMarkList == null || userMarkList.size() <= 0) {
					return;
				}
				Point mPoint = mBaiduMap.getProjection().toScreenLocation(point);
				for (Mark item : userMarkList) {
					LatLng llB = new LatLng(Double.parseDouble(item.getLat()),
							Double.parseDouble(item.getLng()));
					Point temp = mBaiduMap.getProjection().toScreenLocation(llB);
					if (temp != null) {
						// For each mark, a hit box 20px to either side of its screen point and
						// 40px below it is checked against the pressed point.
						int left = temp.x - 20;
						int right = temp.x + 20;
						int top = temp.y + 40;
						int bottom = temp.y;
						if (mPoint.x >= left && mPoint.x <= right
								&& mPoint.y <= top && mPoint.y >= bottom) {
							return;
						}
					}
				}
			}
		});

		mBaiduMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				// The first bounds query has to wait for the map to load, because before that the
				// view size and projection give no usable corners.
				getRange();
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// Every finished pan or zoom recomputes the box and, once logged in, reloads the
				// users for it.
				getRange();

			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {

			}
		});

		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				if (mInfoWindow != null) {
					mBaiduMap.hideInfoWindow();
					if (openMarker != null) {
						openMarker.setVisible(true);
					}
					mInfoWindow = null;
				}
			}
		});

	}

	/**
	 * Converts the four screen corners of the map view into coordinates and keeps top-left in
	 * latlng1 and bottom-right in latlng4. On a 1080x1920 view those are the points (0,0) and
	 * (1080,1920).
	 */
	void getRange() {
		Point point1 = new Point();
		point1.x = 0;
		point1.y = 0;

		Point point2 = new Point();
		point2.x = 0;
		point2.y = mMapView.getHeight();

		Point point3 = new Point();
		point3.x = mMapView.getWidth();
		point3.y = 0;

		Point point4 = new Point();
		point4.x = mMapView.getWidth();
		point4.y = mMapView.getHeight();

		latlng1 = mBaiduMap.getProjection().fromScreenLocation(point1);
		LatLng latlng2 = mBaiduMap.getProjection().fromScreenLocation(point2);
		LatLng latlng3 = mBaiduMap.getProjection().fromScreenLocation(point3);
		latlng4 = mBaiduMap.getProjection().fromScreenLocation(point4);

		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		boundsBuilder.include(latlng1);
		boundsBuilder.include(latlng2);
		boundsBuilder.include(latlng3);
		boundsBuilder.include(latlng4);

		mapLoadOK = true;

		LatLngBounds mMapBounds = boundsBuilder.build();
		LatLng ll = mMapBounds.getCenter();

		// A restored MainActivity counts as logged in, so the reload below runs without a login
		// event.
		if (((MainActivity) getActivity()).isRestoreActivity()) {
			loginOK = true;
		}

		if (loginOK) {
			loadUser();
		}
	}

	/**
	 * Coordinate of the top-left screen corner, set by getRange; loadUser and loadUserWithKey read
	 * it without a null check, so they rely on getRange having run first.
	 */
	LatLng latlng1;

	void initInfoWindowView() {
		// The popup layout is inflated a single time, and each colleague tap fills the same views
		// again.
		popView = getLayoutInflater(null).inflate(R.layout.map_pop_view, null);
		popView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		img_head = (ImageView) popView.findViewById(R.id.img_head);
		progress = (ImageView) popView.findViewById(R.id.progress);
		img_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), ProfileActivity.class);
				// The tag holds the position set by the marker click, so the profile opened is the
				// one for the user in the popup.
				i.putExtra("userid",
						cellList.get((Integer) v.getTag()).getUid());
				startActivity(i);
			}
		});
		tv_name = (TextView) popView.findViewById(R.id.tv_name);
		tv_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), ProfileActivity.class);
				i.putExtra("userid",
						cellList.get((Integer) v.getTag()).getUid());
				startActivity(i);
			}
		});
		cur_task = (TextView) popView.findViewById(R.id.cur_task);
		// Tapping the task line opens the note book for the same user, found by the tag index.
		cur_task.findViewById(R.id.cur_task).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(getActivity(),
								NoteBookActivity.class);
						i.putExtra(
								"userid",
								cellList.get((Integer) v.getTag()).getUid());
						startActivity(i);
					}
				});
		go_star = (LinearLayout) popView.findViewById(R.id.go_star);
		// The honor strip switches MainActivity to tab 2 rather than opening a screen of its own.
		go_star.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MainActivity) getActivity()).setCurrentTab(2);
			}
		});

	}

	void initOverlay() {
		// Only the initial zoom level is set here; the camera is moved later by the first location
		// fix.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13.0f);
		mBaiduMap.setMapStatus(msu);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signinLinearLayout:
			Intent SignInIntent = new Intent(getActivity(),
					SignInActivity.class);
			startActivityForResult(SignInIntent, REQUEST_CODE_SIGN_IN);
			getActivity().overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.markLinearLayout:
			Intent MarkIntent = new Intent(getActivity(), MarkActivity.class);
			startActivityForResult(MarkIntent, REQUEST_CODE_MARK);
			getActivity().overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.noteLinearLayout:
			Intent NoteIntent = new Intent(getActivity(), NoteActivity.class);
			startActivityForResult(NoteIntent, REQUEST_CODE_MARK);
			getActivity().overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.map_view_switch:
			OverLayFragment mOverLayFragment = (OverLayFragment) getFragmentManager()
					.findFragmentByTag("OverLayFragment");
			if (mOverLayFragment == null) {
				mOverLayFragment = new OverLayFragment();
			}
			// Gives the dialog a reference back to this fragment.
			mOverLayFragment.smf = this;
			if (mOverLayFragment.isAdded()) {
				mOverLayFragment.dismiss();
			} else {
				mOverLayFragment.show(getFragmentManager(),
						"OverLayFragment");
			}

			break;
		case R.id.lukuang:
			// Flips the traffic layer and then reads the new state back, so the icon and toast
			// match what the map reports.
			mBaiduMap.setTrafficEnabled(mBaiduMap.isTrafficEnabled() ? false
					: true);
			if (mBaiduMap.isTrafficEnabled()) {
				lukuang.setImageResource(R.drawable.main_icon_roadcondition_on);
				Toast.makeText(getActivity(), "实时路况已开启", Toast.LENGTH_SHORT)
						.show();
			} else {
				lukuang.setImageResource(R.drawable.main_icon_roadcondition_off);
				Toast.makeText(getActivity(), "实时路况已关闭", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.quanjing:
			// The quanjing button only shows or hides quanjing_ctl; the activity is started by
			// tapping quanjing_ctl itself.
			quanjing_ctl
					.setVisibility(quanjing_ctl.getVisibility() == View.GONE ? View.VISIBLE
							: View.GONE);
			break;
		case R.id.noticeLinearLayout:
			Intent NoticeIntent = new Intent(getActivity(), NoticeActivity.class);
			startActivity(NoticeIntent);
			break;
		case R.id.quanjing_ctl:
			Intent intent = new Intent(getActivity(), PanoramaActivity.class);
			// 取地图中心点的坐标
			Point point1 = new Point();
			// The centre pixel of the view is converted to a coordinate, e.g. (540,960) on a
			// 1080x1920 view, and passed as "lat" and "lon".
			point1.x = getMapView().getWidth() / 2;
			point1.y = getMapView().getHeight() / 2;
			LatLng mLatLng = mBaiduMap.getProjection().fromScreenLocation(
					point1);
			intent.putExtra("lat", mLatLng.latitude);
			intent.putExtra("lon", mLatLng.longitude);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Head images show the launcher icon while loading, for an empty URI and on failure; both
		// option sets cache in memory and on disk and fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)) // 淡入
				.build();

		// Honor icons have no placeholder, so an icon stays blank until its image arrives.
		option1 = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)) // 淡入
				.build();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Once a first fix exists, returning to the fragment moves the camera back to that fix,
		// not to the latest position.
		if (ll != null && mBaiduMap != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pending map requests are cancelled whenever the fragment pauses.
		HttpsClientMap.cancelAllRequests();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mLocClient is created in onActivityCreated, which a restored fragment that was never shown skips.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// Marker bitmaps made by the last showUser are recycled.
		if (markList != null) {
			for (BitmapDescriptor mark : markList) {
				mark.recycle();
			}
		}
		openMarker = null;
		// The list is static, so it is cleared here so that a later instance fades every image in
		// again.
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	@Override
	public void onDetach() {
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Synchronized, since loader callbacks may touch it from outside the UI thread.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The fade runs only the first time a URI finishes loading; later loads of the
				// same URI show the image without the animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public void onEvent(MessageEvent event) {
		// Event ids: 1 carries a logged-in User, 3 and 4 show and hide the find-password panel,
		// and 5 and 6 reload the users.
		if (1 == event.id) {
			if (event.org != null) {
				User mUser = (User) event.org.get("User");
				if (mUser != null) {
					loginOK = true;
					// After a login, users load at once only if getRange has already filled both
					// corners; if not, the next getRange loads them.
					if (latlng1 != null && latlng4 != null) {
						loadUser();
					}
				}
			}
		} else if (3 == event.id) {
			findPwdView.setVisibility(View.VISIBLE);
			// Fills the find-password panel with the SMS and phone tips from the application's
			// config.
			smsFind.setText(((WQApplication) mContext.getApplicationContext())
					.getWQConfig().getSmstips());
			phoneFind
					.setText(((WQApplication) mContext.getApplicationContext())
							.getWQConfig().getTelephonetips());
		} else if (4 == event.id) {
			findPwdView.setVisibility(View.GONE);
		} else if (5 == event.id) {
			loadUser();
		} else if (6 == event.id) {
			loadUser();
		}
	}

	private boolean isCloseColleague() {
		return ((WQApplication) getActivity().getApplication()).getWQConfig()
				.isCloseColleague();
	};

	private boolean isCloseRoad() {
		return ((WQApplication) getActivity().getApplication()).getWQConfig()
				.isCloseRoad();
	}

	/**
	 * Cancels pending requests and asks for the users and marks inside the box from latlng1 to
	 * latlng4; a successful reply goes to showUser.
	 */
	private void loadUser() {
		HttpsClientMap.cancelRequests(getActivity(), true);

		// Sends top-left longitude and latitude, then bottom-right longitude and latitude, as
		// strings, followed by an empty string.
		HttpsClientMap.userlist(getActivity(), latlng1.longitude + "",
				latlng1.latitude + "", latlng4.longitude + "", latlng4.latitude
						+ "", "", new WQUIResponseHandler<UserListResponse>(
						getActivity()) {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String body, UserListResponse response) {
						super.onSuccess(statusCode, headers, body, response);
						// HttpsClient sends without a context, so the cancels here and in onPause
						// stop nothing: a reply can come after the fragment left its activity.
						if (getActivity() == null) {
							return;
						}
						if (response.getSuccesscode() == BaseResult.ResultCode.SUCCESS
								.getCode()) {
							showUser(response);
						} else {
							Toast.makeText(getActivity(), "获取失败",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public String tipText() {
						return "加载中...";
					}
				});
	}

	public void loadUserWithKey(String key) {
		HttpsClientMap.cancelRequests(getActivity(), true);
		// Same box as loadUser plus a search key; on success it redraws the overlays and asks
		// MainActivity to close its search.
		HttpsClientMap.seachrUserlist(getActivity(), latlng1.longitude + "",
				latlng1.latitude + "", latlng4.longitude + "", latlng4.latitude
						+ "", "", key,
				new WQUIResponseHandler<UserListResponse>(getActivity()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String body, UserListResponse response) {
						super.onSuccess(statusCode, headers, body, response);
						if (response.getSuccesscode() == BaseResult.ResultCode.SUCCESS
								.getCode()) {
							Toast.makeText(getActivity(), "获取成功",
									Toast.LENGTH_SHORT).show();
							showUser(response);
							((MainActivity) getActivity()).closeSearch();
						} else {
							Toast.makeText(getActivity(), "获取失败",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public String tipText() {
						return "正在搜索用户...";
					}
				});
	}

	ArrayList<User> cellList;
	Marker openMarker;

	private void showUser(UserListResponse response) {

		ArrayList<UserList> list = response.getResult();
		// An empty or null result leaves the current overlays on the map.
		if (list == null || list.size() <= 0) {
			return;
		}
		UserList mUserList = list.get(0);
		if (mUserList == null) {
			return;
		}
		// Both lists are replaced before anything is drawn, so the marker indices assigned below
		// match these new lists.
		cellList = mUserList.getUserlist();
		userMarkList = mUserList.getMarklist();
		// If clearing the map throws, the method stops before recycling or drawing, with the lists
		// already replaced.
		try {
			mBaiduMap.clear();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Old bitmaps are recycled only after clear has removed the markers drawn with them.
		if (markList != null) {
			for (BitmapDescriptor mark : markList) {
				mark.recycle();
			}
		}
		openMarker = null;

		markList = new ArrayList<BitmapDescriptor>();

		// Colleague markers are skipped when the config closes colleagues; each one is drawn from
		// an inflated view.
		if (!isCloseColleague() && cellList != null && cellList.size() > 0) {
			int index = 0;
			for (User item : cellList) {
				View markView = getLayoutInflater(null).inflate(
						R.layout.map_mark, null);
				View baseView = markView.findViewById(R.id.baseview);
				String color = item.getColor();

				// Known color strings pick a background; any other value keeps the background from
				// the layout.
				if (color.equals("#CAFFFF")) {
					baseView.setBackgroundResource(R.drawable.map_mark_bg2);
				} else if (color.equals("#FF77FF")) {
					baseView.setBackgroundResource(R.drawable.map_mark_bg3);
				} else if (color.equals("#6A6AFF")) {
					baseView.setBackgroundResource(R.drawable.map_mark_bg2);
				} else if (color.equals("#FF0000")) {

				}

				String sName = item.getName();
				// Names are cut to three characters, e.g. "Alexander" becomes "Ale".
				if (sName.length() > 3) {
					sName = sName.substring(0, 3);
				}
				TextView name = (TextView) markView.findViewById(R.id.name);
				name.setText(sName);
				int busyDegree = Integer.parseInt(item.getBusydegree());
				int progressResId = 0;
				if (busyDegree == 0) {
					progressResId = R.drawable.ic_busydegree_0;
				} else if (busyDegree == 1) {
					progressResId = R.drawable.ic_busydegree_1;
				} else if (busyDegree == 2) {
					progressResId = R.drawable.ic_busydegree_2;
				} else if (busyDegree == 3) {
					progressResId = R.drawable.ic_busydegree_3;
				} else if (busyDegree == 4) {
					progressResId = R.drawable.ic_busydegree_4;
				} else if (busyDegree >= 5) {
					progressResId = R.drawable.ic_busydegree_5;
				}
				ImageView busydegree = (ImageView) markView
						.findViewById(R.id.busydegree);
				busydegree.setImageResource(progressResId);
				markView.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				// The marker view is turned into a bitmap, kept in markList so it can be recycled
				// on the next redraw or in onDestroy.
				BitmapDescriptor mark = BitmapDescriptorFactory
						.fromView(markView);
				markList.add(mark);
				LatLng llB = new LatLng(Double.parseDouble(item.getLat()),
						Double.parseDouble(item.getLng()));// 位置

				OverlayOptions ooB = new MarkerOptions().position(llB).icon(
						mark);// 绘制
				// "index" is the position in cellList and "isUser" marks the overlay as a
				// colleague for the click handler.
				Bundle mBundle = new Bundle();
				mBundle.putInt("index", index);
				mBundle.putBoolean("isUser", true);
				mBaiduMap.addOverlay(ooB).setExtraInfo(mBundle);
				index++;
			}
		}

		// Saved marks are skipped when the config closes roads; each gets a fixed icon and an
		// index into userMarkList.
		if (!isCloseRoad() && userMarkList != null && userMarkList.size() > 0) {
			int index = 0;
			for (Mark item : userMarkList) {
				BitmapDescriptor mark = BitmapDescriptorFactory
						.fromResource(R.drawable.ic_mark_map);
				markList.add(mark);
				LatLng llB = new LatLng(Double.parseDouble(item.getLat()),
						Double.parseDouble(item.getLng()));// 位置

				OverlayOptions ooB = new MarkerOptions().position(llB).icon(
						mark);// 绘制
				// No "isUser" flag is set, so the click handler reads false and treats the marker
				// as a deletable mark.
				Bundle mBundle = new Bundle();
				mBundle.putInt("index", index);
				mBaiduMap.addOverlay(ooB).setExtraInfo(mBundle);
				index++;
			}
		}
	}

	ArrayList<Mark> userMarkList;
	private ArrayList<BitmapDescriptor> markList;

	private void clearUser() {
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}
	}

	/**
	 * Gets a fix about every second from the location client; each fix moves the on-map location
	 * dot and saves the coordinates as strings in the application.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null || mBaiduMap == null) {
				return;
			}
			try {
				// Direction is always 100 here; the accuracy radius and the position come from the
				// fix.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				// The application is updated only while the fragment is attached, because
				// getActivity returns null otherwise.
				if (getActivity() != null
						&& getActivity().getApplication() != null) {
					((WQApplication) getActivity().getApplication())
							.setLat(location.getLatitude() + "");
					((WQApplication) getActivity().getApplication())
							.setLng(location.getLongitude() + "");
				}

				mBaiduMap.setMyLocationData(locData);
				// Only the first fix centres the camera and is kept in ll; later fixes move just
				// the location dot.
				if (isFirstLoc) {
					isFirstLoc = false;
					ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				}

			} catch (Exception e) {
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
