/*
 * Tests MainActivity's map tab under Robolectric against an AppServer that each test starts fresh.
 * They check the markers the map draws, the marker popup, the layer switches, the search box,
 * traffic, the panorama, location fixes and the position-upload service. Most tests call start or
 * login, which launch MainActivity and find the fragment by its "MapFragment" tag. Drawing checks
 * render the MapView into a bitmap and match or count substrings of the shadow's description.
 * Touches are turned from LatLng into screen points through the map's projection and sent as raw
 * MotionEvents, and tearDown closes everything and clears the location properties.
 */
package com.lanlavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import appserver.AppServer;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lanlavo.model.UploadConfig;
import com.lanlavo.service.LanlavoService;
import com.lanlavo.ui.MainActivity;
import com.lanlavo.ui.MapFragment;
import com.lanlavo.ui.map.PanoramaActivity;
import com.lanlavo.ui.office.NoteBookActivity;
import com.lanlavo.ui.office.ProfileActivity;
import com.lanlavo.util.MessageEvent;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The map tab, hosted in MainActivity, over the map and location stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	// seeded: 张伟 (the user, #CAFFFF, busy 2), 李娜 (#FF77FF, busy 4), 王强 (not sharing), 赵敏 (Shanghai); road mark 2 is 张伟's
	private static final LatLng ZHANG = new LatLng(39.92, 116.41), LI = new LatLng(39.91, 116.39),
			PIN = new LatLng(39.905, 116.415);

	/**
	 * Tests read and edit this server's store tables directly, both to seed server-side state and
	 * to check what a call changed.
	 */
	private AppServer server;
	private ActivityController<MainActivity> main;
	/**
	 * Set only by start(), and every helper dereferences it, so each test has to call start or
	 * login first.
	 */
	private MapFragment map;

	@Before
	public void setUp() throws Exception {
		server = Run.server();
	}

	@After
	public void tearDown() {
		Run.closeAll();
		// Without this, a location set by one test would carry into the next; tests that need a
		// fix set these properties before start.
		System.clearProperty("stub.location.lat");
		System.clearProperty("stub.location.lng");
	}

	private void start() {
		main = Run.main(null);
		// Null here if MainActivity has not added the fragment under this tag by the time Run.main
		// returns, and then every helper throws.
		map = (MapFragment) main.get().getSupportFragmentManager().findFragmentByTag("MapFragment");
	}

	/** Starts the app on this (unbound) device and logs in as 张伟; waits for the map's first answer. */
	private void login() {
		start();
		Run.login("13800000001", "123456");
		// "ic_mark_map" is the road-mark drawable, so it appears in the drawn text only once the
		// server's marks have been drawn.
		Run.until(() -> drawn().contains("ic_mark_map"));
	}

	/** What the map view draws, as the graphics of the test host describe it: each marker's bitmap and what went into it. */
	private String drawn() {
		MapView view = map.getMapView();
		// createBitmap fails on a zero width or height, so this relies on the view already being
		// laid out.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The description names each bitmap drawn, for example "map_mark_bg2" followed by "Bitmap
		// for resource:com.lanlavo:drawable/ic_busydegree_2", and the tests match on these names.
		return shadowOf(bitmap).getDescription();
	}

	private static int count(String text, String part) {
		// A limit of -1 keeps trailing empty pieces, so the count is right even when part ends the
		// text: "a_x_" split on "_" gives three pieces, so the count is 2. The argument is a
		// regex, so callers pass plain resource names.
		return text.split(part, -1).length - 1;
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both the current uptime, and meta state is 0.
		map.getMapView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A finger tap just above the point, where a marker standing on it is. */
	private void tap(LatLng at) {
		Point p = map.getMapView().getMap().getProjection().toScreenLocation(at);
		touch(MotionEvent.ACTION_DOWN, p.x, p.y - 2);
		touch(MotionEvent.ACTION_UP, p.x, p.y - 2);
	}

	/** A finger drag of 30 pixels across the map, which reloads what it shows. */
	private void pan() {
		int x = map.getMapView().getWidth() / 2, y = map.getMapView().getHeight() / 2;
		touch(MotionEvent.ACTION_DOWN, x, y);
		// The move between down and up is what makes this a drag rather than a tap on the centre.
		touch(MotionEvent.ACTION_MOVE, x + 30, y);
		touch(MotionEvent.ACTION_UP, x + 30, y);
	}

	private static int image(ImageView view) {
		// Gives the resource id the drawable was created from, so tests can compare it with
		// R.drawable constants.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private TextView popup(int id) {
		// Popup views are looked up inside the MapView, so null means the popup is not attached.
		return map.getMapView().findViewById(id);
	}

	@Test
	public void colleaguesAndTheUsersRoadMarksInsideTheMapAreDrawn() {
		login();
		String drawn = drawn();
		// Each colleague marker draws a background and then a busy-degree icon, so these pairs tie
		// 张伟 to level 2 and 李娜 to level 4.
		assertTrue(drawn.contains("map_mark_bg2\nBitmap for resource:com.lanlavo:drawable/ic_busydegree_2"));
		assertTrue(drawn.contains("map_mark_bg3\nBitmap for resource:com.lanlavo:drawable/ic_busydegree_4"));
		// Exactly two busy icons means neither 王强 (not sharing) nor 赵敏 (Shanghai) is drawn, and
		// exactly one road mark is drawn.
		assertEquals(2, count(drawn, "ic_busydegree_"));
		assertEquals(1, count(drawn, "ic_mark_map"));
	}

	@Test
	public void theLayerSwitchesHideColleaguesAndRoadMarks() {
		login();
		main.get().findViewById(R.id.map_view_switch).performClick();
		// The layer dialog is a fragment, so the looper has to run before the tag lookup can find
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment layers = (DialogFragment) map.getFragmentManager().findFragmentByTag("OverLayFragment");
		layers.getDialog().findViewById(R.id.user_check).performClick();
		// Unchecking the user layer removes only the colleague markers; the next line confirms the
		// road mark survives.
		Run.until(() -> !drawn().contains("ic_busydegree_"));
		assertTrue(drawn().contains("ic_mark_map"));
		layers.getDialog().findViewById(R.id.road_check).performClick();
		Run.until(() -> !drawn().contains("ic_mark_map"));
		// The road switch is also saved in the app's config as closeRoad.
		assertTrue(((WQApplication) main.get().getApplication()).getWQConfig().isCloseRoad());
		main.get().findViewById(R.id.map_view_switch).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A second click on the same switch dismisses the layer dialog.
		assertFalse(layers.isAdded());
	}

	@Test
	public void theSearchBoxRedrawsTheColleaguesMatchingTheKey() {
		login();
		View search = main.get().findViewById(R.id.searchImageView);
		EditText box = main.get().findViewById(R.id.actionbar_compat_edit_text);
		search.performClick();
		assertEquals(View.VISIBLE, box.getVisibility());
		// "技术" should match only 李娜, so a single level-4 icon is left, and the "获取成功" toast marks
		// the search answer's arrival.
		box.setText("技术");
		search.performClick();
		Run.until(() -> "获取成功".equals(ShadowToast.getTextOfLatestToast()));
		String drawn = drawn();
		assertEquals(1, count(drawn, "ic_busydegree_"));
		assertTrue(drawn.contains("ic_busydegree_4"));
		// A finished search hides the box and empties it.
		assertEquals(View.GONE, box.getVisibility());
		assertEquals("", box.getText().toString());
	}

	@Test
	public void aColleaguesMarkerOpensThePopupAndItsViewsLeadToTheirScreens() {
		login();
		tap(LI);
		assertEquals("李娜 工程师", popup(R.id.tv_name).getText().toString());
		assertEquals("系统升级", popup(R.id.cur_task).getText().toString());
		assertEquals(R.drawable.ic_progress_h_4,
				image(map.getMapView().findViewById(R.id.progress)));
		// While its popup is open, the tapped colleague's own marker background is not drawn.
		assertFalse(drawn().contains("map_mark_bg3"));
		for (int id : new int[] {R.id.img_head, R.id.tv_name}) {
			map.getMapView().findViewById(id).performClick();
			// The head image and the name both start ProfileActivity with 李娜's userid "2".
			assertEquals("2", Run.started(ProfileActivity.class).getStringExtra("userid"));
		}
		popup(R.id.cur_task).performClick();
		assertEquals("2", Run.started(NoteBookActivity.class).getStringExtra("userid"));

		// another marker moves the popup and shows the first marker again; the empty map closes it
		tap(ZHANG);
		assertEquals("张伟 经理", popup(R.id.tv_name).getText().toString());
		// Tapping 张伟 brings 李娜's bg3 marker back and hides 张伟's bg2 marker while his popup shows.
		assertTrue(drawn().contains("map_mark_bg3"));
		assertFalse(drawn().contains("map_mark_bg2"));
		// This point is clear of every seeded marker.
		tap(new LatLng(39.93, 116.38));
		assertNull(popup(R.id.tv_name));
		assertTrue(drawn().contains("map_mark_bg2"));

		tap(LI);
		map.getMapView().findViewById(R.id.go_star).performClick();
		// go_star moves the TabHost to tab index 2.
		assertEquals(2, ((TabHost) main.get().findViewById(android.R.id.tabhost)).getCurrentTab());
	}

	@Test
	public void aConfirmedRoadMarkIsDeletedOnTheServerAndFromTheMap() {
		login();
		// PIN is where road mark 2 stands, and tapping a road mark asks to confirm its deletion
		// rather than opening the popup.
		tap(PIN);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确认删除当前标记?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Run.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(drawn().contains("ic_mark_map"));
		assertEquals(2, count(drawn(), "ic_busydegree_"));
		// The colleagues stay drawn and only the mark's row leaves the server.
		assertNull(server.store.find("marks", "markid", "2"));
	}

	@Test
	public void aRoadMarkTheServerNoLongerHoldsIsNotDeletedAndStays() {
		login();
		tap(PIN);
		// The row is removed between the tap and the confirmation, so the server's delete fails
		// and the mark must stay drawn.
		server.store.table("marks").remove(server.store.find("marks", "markid", "2"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Run.until(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(drawn().contains("ic_mark_map"));
	}

	@Test
	public void trafficTogglesAndThePanoramaOpensAtTheMapCentre() {
		// Uses start without login, since traffic and panorama are checked without an account.
		start();
		ImageView lukuang = main.get().findViewById(R.id.lukuang);
		lukuang.performClick();
		assertEquals("实时路况已开启", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.main_icon_roadcondition_on, image(lukuang));
		assertTrue(map.getMapView().getMap().isTrafficEnabled());
		lukuang.performClick();
		assertEquals("实时路况已关闭", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.main_icon_roadcondition_off, image(lukuang));
		assertFalse(map.getMapView().getMap().isTrafficEnabled());

		View ctl = main.get().findViewById(R.id.quanjing_ctl);
		assertEquals(View.GONE, ctl.getVisibility());
		main.get().findViewById(R.id.quanjing).performClick();
		assertEquals(View.VISIBLE, ctl.getVisibility());
		ctl.performClick();
		PanoramaActivity panorama = Run.follow(PanoramaActivity.class);
		MapView view = map.getMapView();
		// The centre is read back through the projection from the view's middle pixel, and the
		// panorama must show it in Double's string form.
		LatLng centre = view.getMap().getProjection().fromScreenLocation(new Point(view.getWidth() / 2, view.getHeight() / 2));
		assertEquals("纬度: " + centre.latitude + "\n经度: " + centre.longitude,
				((TextView) panorama.findViewById(R.id.panorama)).getText().toString());
		panorama.finish();
	}

	@Test
	public void theFirstLocationFixIsKeptAndCentresTheMapLaterOnesOnlyAreKept() {
		// Set before start so the very first fix uses these values.
		System.setProperty("stub.location.lat", "39.95");
		System.setProperty("stub.location.lng", "116.45");
		start();
		WQApplication app = (WQApplication) main.get().getApplication();
		assertEquals("39.95", app.getLat());
		assertEquals("116.45", app.getLng());
		MapView view = map.getMapView();
		// The map is centred on the first fix when its point projects onto the view's middle
		// pixel.
		assertEquals(new Point(view.getWidth() / 2, view.getHeight() / 2),
				view.getMap().getProjection().toScreenLocation(new LatLng(39.95, 116.45)));
		System.setProperty("stub.location.lat", "39.96");
		// One second of looper time lets another fix arrive: the app keeps 39.96, while the map
		// stays centred on 39.95.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("39.96", app.getLat());
		assertEquals(new Point(view.getWidth() / 2, view.getHeight() / 2),
				view.getMap().getProjection().toScreenLocation(new LatLng(39.95, 116.45)));
	}

	/** Runs the main looper for the given time, then gives any request that went out time to reach the server. */
	private static void pass(int seconds) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		// This is wall-clock time, unlike the looper time above.
		Thread.sleep(300);
	}

	private String popupAt(LatLng at) {
		tap(at);
		TextView name = popup(R.id.tv_name);
		// null when the tap opened no popup.
		return name == null ? null : name.getText().toString();
	}

	@Test
	public void theServiceStartedAtLoginUploadsThePositionEveryIntervalWhileSharingIsOn() throws Exception {
		// Edited before login, so the schedule the app fetches covers the whole day with a
		// 60-second interval.
		Map<String, Object> schedule = server.store.table("uploadconfig").get(0);
		schedule.put("starttime", "00:00");
		schedule.put("endtime", "23:59");
		schedule.put("interval", "60");
		System.setProperty("stub.location.lat", "39.915");
		System.setProperty("stub.location.lng", "116.42");
		login();
		Application app = main.get().getApplication();
		// Robolectric only records the service start, so the test builds the service itself from
		// the recorded intent.
		Run.until(() -> shadowOf(app).peekNextStartedService() != null);
		ServiceController<LanlavoService> service = Robolectric
				.buildService(LanlavoService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		Map<String, Object> me = server.store.find("accounts", "userid", "1");
		// The first upload sends the 39.915 fix without waiting a full interval.
		Run.until(() -> "39.915".equals(me.get("lat")) && "116.42".equals(me.get("lng")));

		System.setProperty("stub.location.lat", "39.925");
		// At 59 seconds the old position still stands; one more second makes the 39.925 fix go up.
		pass(59);
		assertEquals("39.915", me.get("lat"));
		pass(1);
		Run.until(() -> "39.925".equals(me.get("lat")));
		// a pan reloads the map, which shows the user at the new place
		pan();
		Run.until(() -> "张伟 经理".equals(popupAt(new LatLng(39.925, 116.42))));

		((WQApplication) app).getWQConfig().setSharedPos(false);
		System.setProperty("stub.location.lat", "39.935");
		pass(60);
		assertEquals("39.925", me.get("lat"));
		// sharing again, but a new start brings a schedule whose window holds no minute of the day
		((WQApplication) app).getWQConfig().setSharedPos(true);
		// This window opens at 23:59 and closes at 00:00; the old stored configs are deleted and
		// this one saved before startCommand with startId 2.
		UploadConfig never = new UploadConfig();
		never.setStarttime("23:59");
		never.setEndtime("00:00");
		never.setInterval("60");
		UploadConfig.delete(UploadConfig.class);
		never.save();
		service.startCommand(0, 2);
		pass(60);
		assertEquals("39.925", me.get("lat"));
		// Destroyed here so its timer stops.
		service.destroy();
	}

	@Test
	public void anAnswerThatComesAfterTheMapLeftItsActivityIsDropped() throws Exception {
		login();
		pan();
		// The activity is destroyed while pan's reload is in flight; pass(0) lets the answer
		// arrive and idle delivers it, and the test passes if nothing throws.
		main.destroy();
		pass(0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void thePasswordHelpShowsAfterTheThirdFailedLoginAndHidesOnSuccess() {
		start();
		View help = main.get().findViewById(R.id.find_pwd_layout);
		assertEquals(View.GONE, help.getVisibility());
		// An event with 3 and "登录失败" shows the help; its texts come from the server's settings
		// row, and an event with 4 hides it again.
		EventBus.getDefault().post(new MessageEvent(3, "登录失败", null));
		assertEquals(View.VISIBLE, help.getVisibility());
		Map<String, Object> tips = server.store.table("settings").get(0);
		assertEquals(tips.get("smstips"), ((TextView) main.get().findViewById(R.id.sms_find)).getText().toString());
		assertEquals(tips.get("telephonetips"), ((TextView) main.get().findViewById(R.id.yuyin_find)).getText().toString());
		EventBus.getDefault().post(new MessageEvent(4, "登录成功", null));
		assertEquals(View.GONE, help.getVisibility());
	}
}
