/*
 * Robolectric tests that drive the main screen's office tab and the notice screens against a local
 * AppServer whose store the tests seed and then inspect. setUp starts the server and the main
 * activity through Run, and tearDown closes everything Run opened. Helpers find a row's view by
 * its adapter position, send synthetic touch events for taps, swipes and pulls, and read row texts
 * back as strings. Most tests change server.store under its lock, open a screen, and poll with
 * Run.until until the UI shows the expected rows, flags, toasts or stored values.
 */
package com.lanlavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import appserver.AppServer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.lanlavo.content.HttpsClientNotice;
import com.lanlavo.model.Contact;
import com.lanlavo.ui.MainActivity;
import com.lanlavo.ui.common.ContactActivity;
import com.lanlavo.ui.office.AddNoticeActivity;
import com.lanlavo.ui.office.NoteBookActivity;
import com.lanlavo.ui.office.NoticeActivity;
import com.lanlavo.ui.office.NoticeDetailActivity;
import com.lanlavo.ui.office.OfficeWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The office tab and notices (公告). */
@RunWith(RobolectricTestRunner.class)
public class OfficeTest {

	/**
	 * Tests read this store directly, and wrap edits in synchronized(server.store) whenever the
	 * app may be reading it at the same moment.
	 */
	private AppServer server;
	/**
	 * Main activity created in setUp; officeList and the office tests reach the fragment and its
	 * list through it.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		server = Run.server();
		main = Run.main(null);
	}

	@After
	public void tearDown() {
		Run.closeAll();
	}

	/** Opens the office tab and waits for the server's rows. */
	private ListView officeList() {
		// The fragment tagged OfficeFragment is looked up only after selecting tab 1, and the
		// lookup is polled because the fragment is not present at once.
		main.get().setCurrentTab(1);
		Run.until(() -> main.get().getSupportFragmentManager().findFragmentByTag("OfficeFragment") != null);
		View tab = main.get().getSupportFragmentManager().findFragmentByTag("OfficeFragment").getView();
		// The pull-to-refresh wrapper only holds the real ListView, so rows are always read from
		// getRefreshableView.
		ListView list = ((PullToRefreshSwipeListView) tab.findViewById(R.id.example_lv_list)).getRefreshableView();
		// Row 0 first shows a placeholder name; polling until it no longer starts with that text
		// waits for the server's data to replace it.
		Run.until(() -> !text(row(list, 0), R.id.name).startsWith("示例应用"));
		return list;
	}

	/** The view of data row i (the list's header row comes first). */
	private static View row(ListView list, int i) {
		// The extra 1 skips the header row, so data row i needs at least i + 2 laid-out children;
		// for i = 0 the header and row 0 must both exist.
		Run.until(() -> !list.isLayoutRequested() && list.getChildCount() > i + 1);
		// Subtracting the first visible position turns an adapter position into a child index:
		// with position 0 on top, data row 2 is child 3.
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		// The adapter count includes the header, so four data rows give a count of 5 and the loop
		// reads rows 0 to 3.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			names.add(text(row(list, i), R.id.name));
		}
		return names;
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are all 0; the event is recycled once dispatch
		// returns.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger drawn over row i from x1 to x2 (fractions of its width). */
	private static void drag(ListView list, int i, float x1, float x2) {
		View row = row(list, i);
		// Vertical centre of the row in list coordinates, so every event of the gesture lands
		// inside that row.
		float y = row.getTop() + row.getHeight() / 2f;
		// The x values are fractions of the row width: with a width of 1000, drag(list, 0, 0.9f,
		// 0.1f) goes from 900 to 100, a swipe to the left, while equal fractions make a tap.
		touch(list, MotionEvent.ACTION_DOWN, row.getWidth() * x1, y);
		touch(list, MotionEvent.ACTION_MOVE, row.getWidth() * x2, y);
		touch(list, MotionEvent.ACTION_UP, row.getWidth() * x2, y);
		// Runs the main looper so that the click or swipe work posted by the list is done before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger pulling the list down from its top (down) or up from its end, far enough to refresh. */
	private static void pull(PullToRefreshBase<? extends ListView> ptr, boolean down) {
		ListView list = ptr.getRefreshableView();
		// A pull down starts from position 0, a pull up from two positions before the end, for
		// example position 10 of a count of 12, so the pull begins at the matching edge.
		list.setSelection(down ? 0 : list.getCount() - 2);
		Run.until(() -> !list.isLayoutRequested());
		// The finger starts at the wrapper's centre and moves 50 px per step for ten steps, 500 px
		// in all, up or down.
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f;
		touch(ptr, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10; i++) {
			touch(ptr, MotionEvent.ACTION_MOVE, x, y + (down ? 50 : -50) * i);
		}
		// The release happens at the same 500 px offset as the last move.
		touch(ptr, MotionEvent.ACTION_UP, x, y + (down ? 500 : -500));
	}

	private static View find(View view, String text) {
		// Depth-first search that returns the first TextView whose whole text equals the given
		// string, or null when none matches.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// The loop condition also guards the cast, so a plain View has no children to visit.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static PullToRefreshListView noticeList(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.listview);
	}

	private static int count(Activity a) {
		// Subtracts the two rows the list's adapter holds beyond the notices, so an empty notice
		// list gives 0.
		return noticeList(a).getRefreshableView().getAdapter().getCount() - 2;
	}

	/** The notice rows as the list draws them: title, time and read flag. */
	private static List<String> notices(Activity a) {
		ListView list = noticeList(a).getRefreshableView();
		// Each row is built fresh from the wrapped adapter with no convertView, so rows off screen
		// are included and no layout pass is needed.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// A row reads title|time|flag; an unread notice has an empty flag, so its string ends
			// with the separator.
			rows.add(text(row, R.id.titleTextView) + "|" + text(row, R.id.sendTimeTextView) + "|" + text(row, R.id.flagTextView));
		}
		return rows;
	}

	/**
	 * Builds a notices row with the given id, title and comma-separated receiver ids, for example
	 * "1,2"; userid is fixed at "3".
	 */
	private static Map<String, Object> notice(String id, String title, String receiver) {
		Map<String, Object> n = new LinkedHashMap<>();
		n.put("id", id);
		n.put("userid", "3");
		n.put("title", title);
		n.put("content", "内容" + id);
		n.put("department", "行政部");
		// The minute comes from the id, so a larger id is newer: id "11" gives minute 11. The id
		// must parse as an integer.
		n.put("time", String.format("2026-12-18 10:%02d", Integer.parseInt(id)));
		n.put("pic1", "");
		n.put("receiver", receiver);
		return n;
	}

	private static WQApplication app() {
		// Cast to WQApplication to reach its config, which holds the per-notice read flags.
		return (WQApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void officeTabShowsTheNewestRecordNoticeAndLinksAndPullDownReloads() {
		Run.login("13800000001", "123456");
		ListView list = officeList();
		assertEquals(Arrays.asList("服务器周末升级", "年会报名", "考勤系统", "报销系统"), names(list));

		synchronized (server.store) {
			// A copy of note 1 becomes note 4, so note 1 stays unchanged and the new note differs
			// only in id and content.
			Map<String, Object> note = new LinkedHashMap<>(server.store.find("notes", "id", "1"));
			note.put("id", "4");
			note.put("content", "新写的记事");
			server.store.table("notes").add(note);
		}
		// After a pull down, row 0 must show the new content, which shows that the reload fetched
		// the store again.
		pull((PullToRefreshSwipeListView) main.get().findViewById(R.id.example_lv_list), true);
		Run.until(() -> "新写的记事".equals(text(row(list, 0), R.id.name)));
	}

	@Test
	public void aUserWithNoRecordsOrNoticesSeesTheFallbackRows() {
		// No login precedes this, and the expected rows are the fallback texts plus the two link
		// rows.
		ListView list = officeList();
		assertEquals(Arrays.asList("暂无记事", "暂无公告", "考勤系统", "报销系统"), names(list));
	}

	@Test
	public void rowsOpenTheNotebookTheNoticesAndTheLinkPage() {
		Run.login("13800000001", "123456");
		ListView list = officeList();
		// Equal fractions make a tap; row 0, the record row, is tapped near its right edge.
		drag(list, 0, 0.9f, 0.9f);
		Run.started(NoteBookActivity.class);
		drag(list, 1, 0.5f, 0.5f);
		Run.started(NoticeActivity.class);
		drag(list, 2, 0.5f, 0.5f);
		// The third data row's page loads a file under the server's base URL, and its title is
		// looked up by text in the decor view.
		OfficeWebViewActivity web = Run.follow(OfficeWebViewActivity.class);
		assertEquals(server.base + "/files/attendance.html",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(find(web.getWindow().getDecorView(), "考勤系统").isShown());
	}

	@Test
	public void aViewOfAnotherRowReusedForTheRecordRowShowsItsBoxesAndOpensNothingOfItsOwn() {
		ListView list = officeList();
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Each of the other two rows' views is passed as convertView for row 0; the reused view
		// must still show the record row's right layout, and performClick returning false means no
		// click listener was left on it.
		for (int i = 1; i <= 2; i++) {
			View reused = rows.getView(0, rows.getView(i, null, list), list);
			assertEquals(View.VISIBLE, reused.findViewById(R.id.rightLinearLayout).getVisibility());
			assertFalse(reused.performClick());
		}
	}

	@Test
	public void theOwnerChangesTheStatusOnTheSwipedOpenRecordRow() {
		Run.login("13800000002", "654321");
		ListView list = officeList();
		View row = row(list, 0);
		// The status boxes stay hidden until the row is swiped from right to left.
		assertFalse(row.findViewById(R.id.rightLinearLayout).isShown());
		drag(list, 0, 0.9f, 0.1f);
		assertTrue(row.findViewById(R.id.rightLinearLayout).isShown());
		// The later box starts checked because record 2's stored status is "3"; a tap on complete
		// changes the stored value to "2" and flips both boxes.
		assertTrue(((CheckBox) row.findViewById(R.id.laterCheckBox)).isChecked());
		row.findViewById(R.id.completeCheckBox).performClick();
		Run.until(() -> "更新状态成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", server.store.find("notes", "id", "2").get("status"));
		assertTrue(((CheckBox) row.findViewById(R.id.completeCheckBox)).isChecked());
		assertFalse(((CheckBox) row.findViewById(R.id.laterCheckBox)).isChecked());
	}

	@Test
	public void anotherUsersTapOnTheStatusChangesNothing() {
		// A user who does not own record 2 gets the refusal toast straight away, with no polling,
		// and both boxes and the stored status "3" stay as they were.
		Run.login("13800000001", "123456");
		View row = row(officeList(), 0);
		CheckBox complete = row.findViewById(R.id.completeCheckBox);
		complete.performClick();
		assertEquals("不是该记事用户，无法操作！！", ShadowToast.getTextOfLatestToast());
		assertFalse(complete.isChecked());
		assertTrue(((CheckBox) row.findViewById(R.id.laterCheckBox)).isChecked());
		assertEquals("3", server.store.find("notes", "id", "2").get("status"));
	}

	@Test
	public void noticeListPagesNewestFirstOnlyWhatTheUserMaySeeAndIsCached() {
		Run.login("13800000001", "123456");
		// Marks notice 1 as read only on this device, through the app config.
		app().getWQConfig().setNoticeRead("1", true);
		synchronized (server.store) {
			// With the two seeded notices, notices 3 to 11 give this user 11 visible notices;
			// notice 12's receiver list leaves this user out.
			for (int i = 3; i <= 11; i++) {
				server.store.table("notices").add(notice(String.valueOf(i), "通知" + i, "1,2"));
			}
			server.store.table("notices").add(notice("12", "不给张伟", "2"));
		}
		NoticeActivity first = Run.open(NoticeActivity.class, new Intent(app(), NoticeActivity.class)).get();
		// Page one holds 10 notices, newest first: 11 down to 3, then seeded notice 2 in the tenth
		// row.
		Run.until(() -> count(first) == 10);
		assertEquals("通知11|2026-12-18 10:11发布|", notices(first).get(0));
		assertEquals("年会报名|2026-12-17 09:00发布|", notices(first).get(9));
		// The first page is also written to notice_data in the app's files directory.
		assertTrue(new File(app().getFilesDir(), "notice_data").exists());

		synchronized (server.store) {
			server.store.table("notices").add(notice("13", "更新的通知", "1"));
		}
		// An open without extras shows the cached page, so notice 13, added after the cache was
		// written, is absent.
		NoticeActivity cached = Run.open(NoticeActivity.class, new Intent(app(), NoticeActivity.class)).get();
		assertEquals(notices(first), notices(cached));

		NoticeActivity fresh = Run.open(NoticeActivity.class,
				new Intent(app(), NoticeActivity.class).putExtra("from", "comment")).get();
		Run.until(() -> count(fresh) == 10 && notices(fresh).get(0).startsWith("更新的通知"));
		pull(noticeList(fresh), false);
		Run.until(() -> count(fresh) == 12);
		// Row 11 is notice 1, whose flag comes from the read mark set at the start of the test.
		assertEquals("元旦放假通知|2026-12-15 08:00发布|已阅", notices(fresh).get(11));
		Run.until(() -> !noticeList(fresh).isRefreshing());
		// Another pull up past the last page still enters and then leaves the refreshing state,
		// and the list stays at 12 rows.
		pull(noticeList(fresh), false);
		assertTrue(noticeList(fresh).isRefreshing());
		Run.until(() -> !noticeList(fresh).isRefreshing());
		assertEquals(12, notices(fresh).size());
	}

	@Test
	public void theCacheKeepsPageOneAndIsNotShownToTheNextAccount() {
		Run.login("13800000001", "123456");
		NoticeActivity first = Run.open(NoticeActivity.class, new Intent(app(), NoticeActivity.class)).get();
		// This user has 2 notices, so the pull up adds nothing; the reopened screen then shows the
		// same 2 rows from the cache.
		Run.until(() -> count(first) == 2);
		pull(noticeList(first), false);
		Run.until(() -> !noticeList(first).isRefreshing());
		NoticeActivity cached = Run.open(NoticeActivity.class, new Intent(app(), NoticeActivity.class)).get();
		assertEquals(2, count(cached));

		// After logging in as another account, its fetch shows its own single notice and not the
		// previous account's cached rows.
		Run.login("13800000004", "111111");
		NoticeActivity next = Run.open(NoticeActivity.class, new Intent(app(), NoticeActivity.class)).get();
		Run.until(() -> count(next) == 1);
		assertEquals("元旦放假通知", notices(next).get(0).split("\\|")[0]);
	}

	@Test
	public void aRestartFindsTheNoticesKeptBeforeIt() {
		Run.login("13800000001", "123456");
		NoticeActivity first = Run.open(NoticeActivity.class, new Intent(app(), NoticeActivity.class)).get();
		Run.until(() -> count(first) == 2);

		// With the server stopped, the static notice_file cleared and onCreate run again, the
		// reopened screen can only show what was stored on disk before.
		AppServer.stop();
		HttpsClientNotice.notice_file = null;
		app().onCreate(); // the app starts again, with no network
		NoticeActivity cached = Run.open(NoticeActivity.class, new Intent(app(), NoticeActivity.class)).get();
		assertEquals(notices(first), notices(cached));
	}

	@Test
	public void aResumeStartsPagingOverAndAFailedSearchPageEndsItsRefresh() {
		Run.login("13800000001", "123456");
		synchronized (server.store) {
			// Ten more notices for this user make 12 visible notices, which means one page of 10
			// and a second of 2.
			for (int i = 3; i <= 12; i++) {
				server.store.table("notices").add(notice(String.valueOf(i), "通知" + i, "1"));
			}
		}
		ActivityController<NoticeActivity> screen = Run.open(NoticeActivity.class, new Intent(app(), NoticeActivity.class));
		NoticeActivity a = screen.get();
		Run.until(() -> count(a) == 10);
		pull(noticeList(a), false);
		Run.until(() -> count(a) == 12 && !noticeList(a).isRefreshing());
		// Pause and resume reset the list to page one, so 10 rows show and the next pull up loads
		// page two again.
		screen.pause().resume();
		assertEquals(10, count(a));
		pull(noticeList(a), false);
		Run.until(() -> !noticeList(a).isRefreshing());
		assertEquals(12, count(a));

		View search = a.findViewById(R.id.searchImageView);
		// The first click shows the search box, and the second click, with text in it, runs the
		// search.
		search.performClick();
		((EditText) a.findViewById(R.id.actionbar_compat_edit_text)).setText("通知");
		search.performClick();
		Run.until(() -> count(a) == 10);
		// With the server stopped, the pull up on the search results fails; the test only needs
		// the refreshing state to end.
		AppServer.stop();
		pull(noticeList(a), false);
		Run.until(() -> !noticeList(a).isRefreshing());
	}

	@Test
	public void anEmptyFirstPageOrADeletedNoticeShowsNothing() {
		Run.login("13800000001", "123456");
		// Replaces the server's bulletinlist handler so every list request gets an empty result.
		server.on("bulletinlist", (req, store) -> AppServer.ok(new ArrayList<>()));
		NoticeActivity fresh = Run.open(NoticeActivity.class,
				new Intent(app(), NoticeActivity.class).putExtra("from", "comment")).get();
		// The forced fetch shows a dialog; once it closes, the list is empty, and a later open
		// from the cache is empty too.
		Run.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, count(fresh));
		assertEquals(0, count(Run.open(NoticeActivity.class, new Intent(app(), NoticeActivity.class)).get()));

		NoticeDetailActivity gone = Run.open(NoticeDetailActivity.class,
				new Intent(app(), NoticeDetailActivity.class).putExtra("noticeId", "99")).get();
		Run.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", text(gone.getWindow().getDecorView(), R.id.titleTextView));
	}

	@Test
	public void searchShowsTheMatchesAndSaysWhenNoneIsFound() {
		Run.login("13800000001", "123456");
		NoticeActivity a = Run.open(NoticeActivity.class, new Intent(app(), NoticeActivity.class)).get();
		Run.until(() -> count(a) == 2);
		View search = a.findViewById(R.id.searchImageView);
		EditText box = a.findViewById(R.id.actionbar_compat_edit_text);
		assertEquals(View.GONE, box.getVisibility());
		search.performClick();
		assertEquals(View.VISIBLE, box.getVisibility());
		box.setText("放假");
		search.performClick();
		Run.until(() -> count(a) == 1);
		assertTrue(notices(a).get(0).startsWith("元旦放假通知|"));
		// A search that finds results also hides the box again.
		assertEquals(View.GONE, box.getVisibility());

		search.performClick();
		box.setText("没有这个词");
		search.performClick();
		// A search with no match only shows a toast and leaves the previous single result in the
		// list.
		Run.until(() -> "没有搜索到相关内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, notices(a).size());
	}

	@Test
	public void aRowOpensItsDetailWhichMarksItRead() {
		Run.login("13800000001", "123456");
		NoticeActivity a = Run.open(NoticeActivity.class, new Intent(app(), NoticeActivity.class)).get();
		Run.until(() -> count(a) == 2);
		ListView list = noticeList(a).getRefreshableView();
		// Position 1 follows the header, so the click opens the newest notice, id "2".
		list.performItemClick(row(list, 0), 1, 0);
		Intent open = Run.started(NoticeDetailActivity.class);
		assertEquals("2", open.getStringExtra("noticeId"));
		NoticeDetailActivity d = Run.open(NoticeDetailActivity.class, open).get();
		Run.until(() -> "年会报名".equals(text(d.getWindow().getDecorView(), R.id.titleTextView)));
		assertEquals("请各部门周五前报名。", text(d.getWindow().getDecorView(), R.id.contentTextView));
		assertEquals("发布部门：行政部", text(d.getWindow().getDecorView(), R.id.departmentTextView));
		assertEquals("发布时间：2026-12-17 09:00", text(d.getWindow().getDecorView(), R.id.timeTextView));
		// Notice 2 has a picture, so its image view is shown; notice 1 has none, and further down
		// its image view is gone.
		assertEquals(View.VISIBLE, d.findViewById(R.id.picImageView).getVisibility());
		// Even a cancelled result from the detail marks the row as read once the looper runs; the
		// other row stays unread.
		shadowOf(a).receiveResult(open, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已阅", text(row(list, 0), R.id.flagTextView));
		assertEquals("", text(row(list, 1), R.id.flagTextView));

		NoticeDetailActivity noPicture = Run.open(NoticeDetailActivity.class,
				new Intent(app(), NoticeDetailActivity.class).putExtra("noticeId", "1")).get();
		Run.until(() -> "元旦放假通知".equals(text(noPicture.getWindow().getDecorView(), R.id.titleTextView)));
		assertEquals(View.GONE, noPicture.findViewById(R.id.picImageView).getVisibility());
	}

	@Test
	public void aPublishedNoticeIsKeptForItsRecipientsAndListed() throws Exception {
		Run.login("13800000001", "123456");
		// Notice 2 is marked read beforehand, so after the new notice is added it must still show
		// as read in the second row.
		app().getWQConfig().setNoticeRead("2", true);
		ActivityController<NoticeActivity> list = Run.open(NoticeActivity.class, new Intent(app(), NoticeActivity.class));
		Run.until(() -> count(list.get()) == 2);
		list.get().findViewById(R.id.addnoticeImageView).performClick();
		AddNoticeActivity add = Run.follow(AddNoticeActivity.class);
		add.findViewById(R.id.submitButton).performClick();
		// Submitting with no contacts picked only shows a toast; the screen stays open.
		assertEquals("请选择联系人！", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.addpersonImageView).performClick();
		Intent pick = Run.started(ContactActivity.class);
		// Three picks with one duplicate userid give two chips, and a click on a chip removes it,
		// leaving one.
		ArrayList<Contact> picked = new Gson().fromJson("[{userid:'2',name:'李娜'},{userid:'3',name:'王强'},"
				+ "{userid:'2',name:'李娜'}]", new TypeToken<ArrayList<Contact>>() {
				}.getType());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("contactlist", picked));
		ViewGroup chips = add.findViewById(R.id.contactContainer);
		assertEquals(2, chips.getChildCount());
		find(chips, "王强").performClick();
		assertEquals(1, chips.getChildCount());

		add.findViewById(R.id.pickPhotoImageView).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The photo dialog's album option starts an ACTION_PICK intent; answering it with a file
		// URI attaches that photo.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册取图").performClick();
		Intent album = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		File photo = new File(add.getCacheDir(), "photo.jpg");
		Files.write(photo.toPath(), new byte[] {1, 2, 3, 4});
		shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		((EditText) add.findViewById(R.id.titleEditText)).setText("周会改期");
		((EditText) add.findViewById(R.id.contentEditText)).setText("改到周四下午。");
		add.findViewById(R.id.submitButton).performClick();
		Run.until(add::isFinishing);
		assertEquals("添加公告成功！", ShadowToast.getTextOfLatestToast());
		Map<String, Object> kept = server.store.find("notices", "id", "3");
		// The stored notice takes the sender's userid and department, and the remaining chip's
		// userid as receiver.
		assertEquals(Arrays.asList("1", "周会改期", "改到周四下午。", "销售部", "2"), Arrays.asList(kept.get("userid"),
				kept.get("title"), kept.get("content"), kept.get("department"), kept.get("receiver")));
		// pic1 is resolved through the store's URL, and the download must return the same four
		// bytes that were picked.
		try (InputStream in = new URL(server.store.url((String) kept.get("pic1"))).openStream()) {
			assertTrue(Arrays.equals(new byte[] {1, 2, 3, 4}, in.readAllBytes()));
		}

		// After pause and resume, the new notice is first and unread, and the older notice keeps
		// its read flag.
		list.pause().resume();
		ListView rows = noticeList(list.get()).getRefreshableView();
		assertEquals("周会改期", text(row(rows, 0), R.id.titleTextView));
		assertEquals("", text(row(rows, 0), R.id.flagTextView));
		assertEquals("已阅", text(row(rows, 1), R.id.flagTextView));
	}

	@Test
	public void aNoticeGoesToTheChipsLeftAndKeepsItsPhotoWhenAPickIsCancelled() throws Exception {
		Run.login("13800000001", "123456");
		AddNoticeActivity add = Run.open(AddNoticeActivity.class, new Intent(app(), AddNoticeActivity.class)).get();
		add.findViewById(R.id.addpersonImageView).performClick();
		ArrayList<Contact> picked = new Gson().fromJson("[{userid:'17',name:'甲'},{userid:'7',name:'乙'},"
				+ "{userid:'9',name:'丙'}]", new TypeToken<ArrayList<Contact>>() {
				}.getType());
		shadowOf(add).receiveResult(Run.started(ContactActivity.class), Activity.RESULT_OK,
				new Intent().putParcelableArrayListExtra("contactlist", picked));
		// Removing the middle chip leaves receivers "17,9" in chip order, not sorted by value.
		find(add.findViewById(R.id.contactContainer), "乙").performClick();

		File photo = new File(add.getCacheDir(), "photo.jpg");
		Files.write(photo.toPath(), new byte[] {1, 2, 3, 4});
		// A photo is picked and then a second pick is cancelled; the notice is still stored with a
		// non-empty pic1.
		for (int result : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
			add.findViewById(R.id.pickPhotoImageView).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册取图").performClick();
			shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), result,
					result == Activity.RESULT_OK ? new Intent().setData(Uri.fromFile(photo)) : null);
		}
		((EditText) add.findViewById(R.id.titleEditText)).setText("周会改期");
		((EditText) add.findViewById(R.id.contentEditText)).setText("改到周四下午。");
		add.findViewById(R.id.submitButton).performClick();
		Run.until(add::isFinishing);
		Map<String, Object> kept = server.store.find("notices", "id", "3");
		assertEquals("17,9", kept.get("receiver"));
		assertFalse(((String) kept.get("pic1")).isEmpty());
	}
}
