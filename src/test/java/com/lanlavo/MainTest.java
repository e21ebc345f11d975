/*
 * Exercises MainActivity under Robolectric against the local server. setUp starts the server and
 * registers the test on the default EventBus, so onEvent records each MessageEvent id; tearDown
 * unregisters it before Run.closeAll. startMain keeps the ActivityController, which later steps
 * use to deliver new intents or recreate the activity. Tests then drive the views, advance the
 * looper by virtual time and check started intents, popups, toasts and dialogs.
 */
package com.lanlavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lanlavo.content.HttpsClientConfig;
import com.lanlavo.content.HttpsClientUserInfo;
import com.lanlavo.ui.LoginActivity;
import com.lanlavo.ui.MainActivity;
import com.lanlavo.ui.more.GroupManagerActivity;
import com.lanlavo.ui.office.NoteBookActivity;
import com.lanlavo.ui.office.NoticeActivity;
import com.lanlavo.util.MessageEvent;
import com.lanlavo.util.WQUtil;
import com.lanlavo.view.FragmentTabHost;
import com.ralmevo.actionbarcompat.ActionBarSpinner;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** MainActivity's own jobs: tabs, deep links, search box, quick add, back key, restore, auto-login, dropdown. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> main;
	/**
	 * Ids of the MessageEvents posted while the test runs; the auto-login test waits for ids 0 and
	 * 1.
	 */
	private final List<Integer> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		Run.server();
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
		Run.closeAll();
	}

	/**
	 * EventBus of this kind finds handlers by the public onEvent name, so the name and modifier
	 * must stay.
	 */
	public void onEvent(MessageEvent event) {
		events.add(event.id);
	}

	/** Starts MainActivity and waits until the start asks an unbound device for its phone number. */
	private MainActivity startMain(Intent intent) {
		main = Run.main(intent);
		return main.get();
	}

	private MainActivity startMain() {
		return startMain(new Intent(app, MainActivity.class));
	}

	private void idle(long millis) {
		// Advances the main looper's virtual clock, running everything posted within that time
		// without a real wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static View anchorOf(PopupWindow popup) {
		// PopupWindow holds its anchor in a private weak-referenced field, read here by
		// reflection.
		return ((WeakReference<View>) ReflectionHelpers.getField(popup, "mAnchor")).get();
	}

	private static String row(ListView list, int position, int textId) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(textId)).getText().toString();
	}

	@Test
	public void tabsSetTheTitleShowSearchOnTheMapOnlyAndKeepTheSearchBoxState() {
		MainActivity activity = startMain();
		View search = activity.findViewById(R.id.searchImageView);
		View box = activity.findViewById(R.id.actionbar_compat_edit_text);
		TextView title = activity.findViewById(R.id.actionbar_compat_title);
		// The box is opened first, so the loop can check that it shows again on the map tab.
		search.performClick();
		String[] titles = {"地图", "办公室", "明星榜", "更多"};
		// Walking from the last tab down to 0 ends on the map, where both the icon and the open
		// box are visible.
		for (int tab = 3; tab >= 0; tab--) {
			activity.setCurrentTab(tab);
			assertEquals(titles[tab], title.getText().toString());
			assertEquals(tab == 0 ? View.VISIBLE : View.GONE, search.getVisibility());
			assertEquals(tab == 0 ? View.VISIBLE : View.GONE, box.getVisibility());
		}
	}

	@Test
	public void searchBoxOpensWithItsHintAndAnEmptyTapClosesItForGood() {
		MainActivity activity = startMain();
		View search = activity.findViewById(R.id.searchImageView);
		TextView box = activity.findViewById(R.id.actionbar_compat_edit_text);
		assertEquals(View.GONE, box.getVisibility());
		search.performClick();
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals("按姓名、部门、职位搜索", box.getHint().toString());
		// A second tap with the box empty closes it, and switching tabs away and back does not
		// reopen it.
		search.performClick();
		assertEquals(View.GONE, box.getVisibility());
		activity.setCurrentTab(1);
		activity.setCurrentTab(0);
		assertEquals(View.GONE, box.getVisibility());
	}

	@Test
	public void deepLinksOpenTheirScreensAfterTheStartDelayAndOnNewIntents() {
		Intent link = new Intent(app, MainActivity.class).putExtra("type", "1");
		long start = SystemClock.uptimeMillis();
		startMain(link);
		// Idles to about 1.9 s after start, when no screen has opened yet. Half a second more
		// passes the delay, and type 1 opens NoteBookActivity with from=comment.
		idle(start + 1900 - SystemClock.uptimeMillis());
		assertNull(shadowOf(app).peekNextStartedActivity());
		idle(500);
		assertEquals("comment", Run.started(NoteBookActivity.class).getStringExtra("from"));

		// A new intent opens its screen at once, with no delay.
		main.newIntent(new Intent(app, MainActivity.class).putExtra("type", "2"));
		assertEquals("comment", Run.started(NoticeActivity.class).getStringExtra("from"));
		main.newIntent(new Intent(app, MainActivity.class).putExtra("type", "3"));
		Run.started(GroupManagerActivity.class);

		// a recreated activity (a rotation) opens none of them again
		main.recreate();
		idle(2100);
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void aLinkTappedBeforeTheStartDelayOpensOnceAndTheLaunchIntentStillCounts() {
		startMain(new Intent(app, MainActivity.class).putExtra("type", "3"));
		main.newIntent(new Intent(app, MainActivity.class).putExtra("type", "2"));
		Run.started(NoticeActivity.class);
		idle(2000);
		Run.started(GroupManagerActivity.class);
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void noTypeAnEmptyOneOrAnUnknownOneOpensNothing() {
		startMain();
		idle(2000);
		// A null type, an empty one and an unknown one each start nothing, even after the full
		// delay.
		for (String type : new String[] {null, "", "4"}) {
			main.newIntent(new Intent(app, MainActivity.class).putExtra("type", type));
			idle(2000);
		}
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void plusOpensTheAddMenuBelowTheButton() {
		MainActivity activity = startMain();
		View plus = activity.findViewById(R.id.addbtnImageView);
		plus.performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The menu drops below the plus button, shifted 72 dp left and 8 dp down.
		assertSame(plus, anchorOf(popup));
		assertFalse(popup.isAboveAnchor());
		assertEquals(-WQUtil.dip2px(activity, 72), (int) ReflectionHelpers.getField(popup, "mAnchorXoff"));
		assertEquals(WQUtil.dip2px(activity, 8), (int) ReflectionHelpers.getField(popup, "mAnchorYoff"));
		ListView rows = popup.getContentView().findViewById(R.id.listview);
		assertEquals("记事", row(rows, 0, R.id.titleTextView));
		assertEquals("公告", row(rows, 1, R.id.titleTextView));
	}

	@Test
	public void onTheListedModelsBackAsksForASecondPressWithinTwoSeconds() throws Exception {
		String model = Build.MODEL;
		// MODEL is set to a model that the back handling treats specially, and it is restored in
		// finally so later tests see the real value.
		ReflectionHelpers.setStaticField(Build.class, "MODEL", "3GW101");
		try {
			MainActivity activity = startMain();
			activity.onBackPressed();
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertEquals(1, ShadowToast.shownToastCount());
			// A second press after more than 2 s is a first press again (a quicker one would end the JVM).
			Thread.sleep(2100);
			activity.onBackPressed();
			assertEquals(2, ShadowToast.shownToastCount());
			assertNull(shadowOf(app).peekNextStartedActivity());
			assertFalse(activity.isFinishing());
		} finally {
			ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
		}
	}

	@Test
	public void elsewhereBackGoesToTheHomeScreenAndTheActivityStays() {
		MainActivity activity = startMain();
		activity.onBackPressed();
		// Elsewhere, back starts the home screen with ACTION_MAIN and CATEGORY_HOME, shows no
		// toast and leaves the activity running.
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aRecreatedActivityKeepsItsTabSkipsTheConfigAndIsLoggedIn() {
		startMain().setCurrentTab(3);
		// The dialog count before recreation must not grow: a restored activity shows no new
		// dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		MainActivity activity = main.recreate().get();
		idle(100);
		assertTrue(activity.isRestoreActivity());
		assertEquals(3, ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTab());
		assertEquals("更多", ((TextView) activity.findViewById(R.id.actionbar_compat_title)).getText().toString());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertTrue(((WQApplication) app).getWQConfig().getIsLogin());
	}

	@Test
	public void withAutoLoginTheBoundAccountLogsInWithoutTheDialog() {
		// Binds the device to account 1 through the app's own calls, as an earlier start would have.
		HttpsClientConfig.initConfig(app);
		// Waits for event id 0 after the config call and id 1 after binding before the next step.
		Run.until(() -> events.contains(0));
		HttpsClientUserInfo.bind(app, "13800000001", "123456");
		Run.until(() -> events.contains(1));
		// commit writes the flag synchronously, before the activity reads it at start.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_login", true).commit();

		main = Run.open(MainActivity.class, null);
		// The latest dialog right after start is the auto-login progress; once the config reports
		// a login, that dialog must be closed.
		SweetAlertDialog progress = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		Run.until(() -> ((WQApplication) app).getWQConfig().getIsLogin());
		assertEquals("自动登录中...", progress.getTitleText());
		assertFalse(progress.isShowing());
		for (Object dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof LoginActivity);
		}
	}

	@Test
	public void theDropdownListsItsRowsUnderTheButtonAndAPickNamesTheButton() {
		// A plain Activity with a single Button serves as anchor. A pick sets the button's text to
		// the row's name, passes the row's map to the listener and dismisses the popup.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Button button = new Button(activity);
		activity.setContentView(button);
		List<HashMap<String, String>> data = new ArrayList<>();
		for (String[] r : new String[][] {{"1", "全部"}, {"2", "销售部"}}) {
			HashMap<String, String> m = new HashMap<>();
			m.put("id", r[0]);
			m.put("name", r[1]);
			data.add(m);
		}
		List<HashMap<String, String>> picked = new ArrayList<>();
		ActionBarSpinner spinner = ActionBarSpinner.getPopWindowInstance(activity, data, button);
		spinner.setOnPopItemClickListener(picked::add);
		spinner.show();

		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertSame(button, anchorOf(popup));
		assertFalse(popup.isAboveAnchor());
		ListView list = popup.getContentView().findViewById(R.id.lv_category);
		assertEquals(2, list.getCount());
		assertEquals("销售部", row(list, 1, R.id.category_detail_textVeiw));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("销售部", button.getText().toString());
		assertEquals(data.get(1), picked.get(0));
		assertFalse(popup.isShowing());
	}
}
