/*
 * Robolectric tests for the record lists, the record search screen, the record detail, the input
 * and reply screens and the media tiles, run against a local AppServer that setUp starts before
 * logging in as the first seeded account. list() opens a NoteBookActivity and keeps its controller
 * in page; row() and send() work on that page, and open() keeps the started intent in request so
 * that send() can deliver the input screen's result back to the list. pull() calls the list's
 * refresh listener directly instead of making a gesture. The later tests loop over LISTS so the
 * same paging, search, cache, failure and audio checks run on both list activities.
 */
package com.lanlavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import appserver.AppServer;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanlavo.adapter.office.CommentAdapter;
import com.lanlavo.adapter.office.NoteBookAdapter;
import com.lanlavo.adapter.office.PhotoGridAdapter;
import com.lanlavo.content.HttpsClientNote;
import com.lanlavo.model.BaseResult;
import com.lanlavo.model.Comment;
import com.lanlavo.ui.office.NoteBookActivity;
import com.lanlavo.ui.office.NoteBookInputActivity;
import com.lanlavo.ui.office.NotepadActivity;
import com.lanlavo.ui.office.PlayNetworkAudioActivity;
import com.lanlavo.ui.office.ProfileActivity;
import com.lanlavo.ui.office.RecordDetailActivity;
import com.lanlavo.ui.office.RecordSearchActivity;
import com.lanlavo.ui.office.RememberBookActivity;
import com.lanlavo.ui.office.ReplyActivity;
import com.lanlavo.ui.office.SpaceImageDetailActivity;
import com.lanlavo.util.MessageEvent;
import com.lanlavo.util.UIResponseHandler;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Records (记事): the list and what a user does on it, the search screen and the detail. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	// seeded: 张伟 (1) wrote record 1 for 李娜 and got record 2 from her; 王强's record 3 is locked;
	// 赵敏 (4) wrote records 4-14, "展会筹备第1..11项"
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Its store holds the seeded records; tests read them with note() and edit them directly.
	 */
	private AppServer server;
	/**
	 * Set only by list(), so row() and send() work on the screen opened most recently through
	 * list(), not through listOf().
	 */
	private ActivityController<NoteBookActivity> page;
	/**
	 * Set by open() and passed back by send() together with the input screen's result.
	 */
	private Intent request;

	@Before
	public void setUp() throws Exception {
		server = Run.server();
		Run.config();
		// No test logs in again, so every record check runs as user 1.
		Run.login("13800000001", "123456");
	}

	@After
	public void tearDown() {
		Run.closeAll();
	}

	private NoteBookActivity list(String userid, String from) {
		// A null userid shows the logged-in user's own and received records; from=comment makes
		// the screen fetch, and without it the cached page is shown.
		Intent intent = new Intent(app, NoteBookActivity.class).putExtra("userid", userid).putExtra("from", from);
		page = Run.open(NoteBookActivity.class, intent);
		return page.get();
	}

	private ListView rows(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
	}

	private int count(Activity activity) {
		// Counts only the wrapped adapter, so header and footer rows are not included and an empty
		// list gives 0.
		return ((HeaderViewListAdapter) rows(activity).getAdapter()).getWrappedAdapter().getCount();
	}

	/** The list's row i as laid out on screen. */
	private View row(int i) {
		// The looper runs first so pending list updates are laid out; the child index adds the
		// header count and subtracts the first visible position.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = rows(page.get());
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * Reads a private field declared on cls itself, so a field inherited from a superclass needs
	 * that superclass passed.
	 */
	private static Object field(Object owner, Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@SuppressWarnings("unchecked")
	private void pull(Activity activity, boolean up) throws Exception {
		PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(R.id.listview);
		// The private listener of PullToRefreshBase is called directly: up loads the next page,
		// down reloads from the first page, without any touch or layout.
		PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) field(
				view, PullToRefreshBase.class, "mOnRefreshListener2");
		if (up) {
			l.onPullUpToRefresh(view);
		} else {
			l.onPullDownToRefresh(view);
		}
	}

	/** Starts the screen that was started last and keeps its intent, for its result. */
	private <T extends Activity> T open(Class<T> cls) {
		request = Run.started(cls);
		return Run.open(cls, request).get();
	}

	/** Sends text from an input screen; the list, stopped meanwhile, gets its result and resumes. */
	private void send(Activity input, String text) {
		((EditText) input.findViewById(R.id.commentEditText)).setText(text);
		// The list is paused and stopped before the send, as it is while an input screen covers
		// it, so its later restart and resume run the list's own resume handling.
		page.pause().stop();
		input.findViewById(R.id.sendButton).performClick();
		Run.until(input::isFinishing);
		// The result code and intent that the input screen set are delivered with the kept
		// request, so the list sees its own request code.
		shadowOf(page.get()).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		page.restart().resume();
	}

	private Map<String, Object> note(String id) {
		return server.store.find("notes", "id", id);
	}

	@Test
	public void theListPagesTheRecordsNewestFirstAndPullingDownReloads() throws Exception {
		NoteBookActivity screen = list("4", null);
		// User 4 has 11 records: page one holds 10, newest first, and the pull up adds the last
		// one.
		Run.until(() -> count(screen) == 10);
		View first = row(0);
		assertEquals("赵敏", text(first, R.id.nameTextView));
		assertEquals("展会筹备第11项", text(first, R.id.contentTextView));
		assertEquals("2026-12-18 18:00", text(first, R.id.timeTextView));
		// Record 14's stored status is "1", which this row shows as its status text.
		assertEquals("马上办理", text(first, R.id.statusTextView));
		pull(screen, true);
		Run.until(() -> count(screen) == 11);
		// The content is edited in the store directly; a pull down reloads page one, so the count
		// drops back to 10 and row 0 shows the edit.
		note("14").put("content", "展会改期");
		pull(screen, false);
		Run.until(() -> count(screen) == 10 && "展会改期".equals(text(row(0), R.id.contentTextView)));
	}

	@Test
	public void aReopenedListShowsTheCachedFirstPageAfterAPullUp() throws Exception {
		NoteBookActivity screen = list("4", null);
		Run.until(() -> count(screen) == 10);
		pull(screen, true);
		Run.until(() -> count(screen) == 11);
		// A second list opened from the cache shows only page one's 10 rows, not the 11 shown
		// after the pull up.
		assertEquals(10, count(list("4", null)));
	}

	@Test
	public void rowsShowWhatTheUserWroteAndReceivedAndTheCacheOpensThemOffline() {
		// With record 1 locked, the lock icon shows on row 1 only; row 0 is the record received
		// from user 2, with its "来自:" prefix.
		note("1").put("lock", "1");
		NoteBookActivity screen = list(null, null);
		Run.until(() -> count(screen) == 2);
		View received = row(0);
		assertEquals("来自:李娜", text(received, R.id.nameTextView));
		assertEquals("稍后处理", text(received, R.id.statusTextView));
		assertEquals(R.drawable.recordclock_press, shadowOf(((ImageView) received.findViewById(R.id.imageView03))
				.getDrawable()).getCreatedFromResId());
		assertEquals("王强", text(received, R.id.praiseUserTextView));
		assertEquals(View.VISIBLE, received.findViewById(R.id.meLinearLayout).getVisibility());
		assertEquals(View.GONE, received.findViewById(R.id.lockImageView).getVisibility());
		assertEquals("张伟", text(row(1), R.id.nameTextView));
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.lockImageView).getVisibility());

		// With the server stopped, a cache-backed open still shows 2 rows, while a forced fetch
		// ends with an empty list once its dialog closes.
		AppServer.stop();
		NoteBookActivity cached = list(null, null);
		assertEquals(2, count(cached));
		NoteBookActivity fresh = list(null, "comment");
		Run.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, count(fresh));
	}

	@Test
	public void lockedRecordsShowOnlyToTheirAuthorAndReceivers() {
		// User 3's list, as seen by user 1, has a single row, and a search that finds nothing
		// leaves that row in place.
		NoteBookActivity screen = list("3", "comment");
		Run.until(() -> count(screen) == 1);
		assertEquals("服务器周末升级", text(row(0), R.id.contentTextView));
		search(screen, "归档");
		Run.until(() -> "没有搜索到相关内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, count(screen));
	}

	private void search(Activity screen, String key) {
		EditText box = (EditText) screen.findViewById(R.id.actionbar_compat_edit_text);
		// The first click on the icon only shows the box, so it is skipped when the box is already
		// visible; the second click runs the search.
		if (box.getVisibility() != View.VISIBLE) {
			screen.findViewById(R.id.fristImageView).performClick();
		}
		box.setText(key);
		screen.findViewById(R.id.fristImageView).performClick();
	}

	@Test
	public void aListHandedBackToItsAdapterKeepsItsRows() {
		NoteBookActivity screen = list("4", null);
		Run.until(() -> count(screen) == 10);
		NoteBookAdapter notes = (NoteBookAdapter) ((HeaderViewListAdapter) rows(screen).getAdapter()).getWrappedAdapter();
		// Giving each adapter its own list back must keep its rows: 10 records, 1 comment after a
		// null list, and for the photo grid one photo plus the add cell.
		notes.setNoteList(notes.getNoteList());
		assertEquals(10, notes.getCount());

		CommentAdapter comments = new CommentAdapter(screen, "14", 0);
		comments.setCommentList(null); // a record without comments
		comments.setCommentList(new ArrayList<>(Arrays.asList(new Comment())));
		comments.setCommentList(comments.getCommentList());
		assertEquals(1, comments.getCount());

		PhotoGridAdapter photos = new PhotoGridAdapter(screen);
		photos.getPhotoList().add("file:///sdcard/a.jpg");
		photos.setPhotoList(photos.getPhotoList());
		assertEquals(2, photos.getCount()); // the photo and the add cell
	}

	@Test
	public void theSearchIconOpensTheBoxAndItsResultsReplaceTheListPageByPage() throws Exception {
		NoteBookActivity screen = list(null, null);
		Run.until(() -> count(screen) == 2);
		EditText box = (EditText) screen.findViewById(R.id.actionbar_compat_edit_text);
		assertEquals(View.GONE, box.getVisibility());
		// Searching 展会 from user 1's list finds user 4's 11 records, 10 on page one; the matching
		// search box is hidden again afterwards.
		search(screen, "展会");
		Run.until(() -> count(screen) == 10);
		assertEquals("展会筹备第11项", text(row(0), R.id.contentTextView));
		assertEquals(View.GONE, box.getVisibility());
		pull(screen, true);
		Run.until(() -> count(screen) == 11);
		// A search with no match only shows a toast and leaves the 11 rows from the earlier pages.
		search(screen, "没有的词");
		Run.until(() -> "没有搜索到相关内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, count(screen));
	}

	@Test
	public void statusButtonsChangeTheRowAndTheServerKeepsItButOnlyForAuthorAndReceivers() {
		NoteBookActivity screen = list(null, null);
		Run.until(() -> count(screen) == 2);
		// Row 1 is user 1's own record 1; complete changes its status text and icon, and the
		// store's status becomes "2".
		row(1).findViewById(R.id.completeLinearLayout).performClick();
		Run.until(() -> "已办妥".equals(text(row(1), R.id.statusTextView)));
		assertEquals("更新状态成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.recordright_press, shadowOf(((ImageView) row(1).findViewById(R.id.imageView02))
				.getDrawable()).getCreatedFromResId());
		assertEquals("2", note("1").get("status"));

		NoteBookActivity other = list("4", null);
		Run.until(() -> count(other) == 10);
		View first = row(0);
		// On another user's record the me layout is hidden, and a later click is refused by the
		// server: a failure toast, and status "1" stays.
		assertEquals(View.GONE, first.findViewById(R.id.meLinearLayout).getVisibility());
		first.findViewById(R.id.laterLinearLayout).performClick();
		Run.until(() -> "更新状态失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", note("14").get("status"));
	}

	@Test
	public void aNotepadLineJoinsTheRowAndTheRecord() {
		NoteBookActivity screen = list(null, null);
		Run.until(() -> count(screen) == 2);
		row(1).findViewById(R.id.notepadLinearLayout).performClick();
		NoteBookInputActivity input = open(NoteBookInputActivity.class);
		assertEquals("笔记", ((EditText) input.findViewById(R.id.commentEditText)).getHint().toString());
		// The note is shown in the row as name:text, and the same string is added to the record's
		// mark list in the store.
		send(input, "周四前交初稿");
		ListView marks = (ListView) row(1).findViewById(R.id.notePadListView);
		assertEquals("张伟:周四前交初稿", text(marks.getAdapter().getView(0, null, marks), R.id.content_text));
		assertEquals(Arrays.asList("张伟:周四前交初稿"), note("1").get("mark"));
	}

	@Test
	public void aCommentAndAReplyToItsAuthorJoinTheRowAndTheRecord() {
		NoteBookActivity screen = list("4", null);
		Run.until(() -> count(screen) == 10);
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.otherLinearLayout).getVisibility());
		// Each comment shows as the author, then 回复, then the addressee, and a click on a comment
		// opens the reply screen.
		row(0).findViewById(R.id.commentTextView).performClick();
		send(open(NoteBookInputActivity.class), "需要帮忙吗");
		ListView comments = (ListView) row(0).findViewById(R.id.commentListView);
		assertEquals(1, comments.getAdapter().getCount());
		View comment = comments.getAdapter().getView(0, null, comments);
		assertEquals("张伟回复赵敏:需要帮忙吗", text(comment, R.id.commentTextView));

		comment.performClick();
		send(open(ReplyActivity.class), "已经约好了");
		comments = (ListView) row(0).findViewById(R.id.commentListView);
		assertEquals(2, comments.getAdapter().getCount());
		assertEquals("张伟回复张伟:已经约好了", text(comments.getAdapter().getView(1, null, comments), R.id.commentTextView));
		List<?> kept = (List<?>) note("14").get("commentlist");
		// The stored reply is addressed to user 1, the author of the comment it answers.
		assertEquals("1", ((Map<?, ?>) kept.get(1)).get("touserid"));
	}

	@Test
	public void praiseAddsTheUsersNameOnceAndTheServerRefusesASecond() {
		NoteBookActivity screen = list("4", null);
		Run.until(() -> count(screen) == 10);
		assertEquals(View.GONE, row(0).findViewById(R.id.starLinearLayout).getVisibility());
		row(0).findViewById(R.id.praiseTextView).performClick();
		Run.until(() -> "赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("张伟", text(row(0), R.id.praiseUserTextView));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.starLinearLayout).getVisibility());

		// An array so the anonymous handler can write to it; 0 means the server has not answered
		// yet.
		int[] code = {0};
		HttpsClientNote.articleParise(screen, "14", new UIResponseHandler<BaseResult<?>>() {
			public void onStart() {
			}

			public void onSuccess(int status, Header[] headers, String raw, BaseResult<?> result) {
				code[0] = result.getSuccesscode();
			}

			public void onFailure(int status, Header[] headers, Throwable e, String raw, BaseResult<?> result) {
			}
		});
		Run.until(() -> code[0] != 0);
		// A second praise of the same record gets success code -6, and the record's praise list
		// still holds the one name.
		assertEquals(-6, code[0]);
		assertEquals(Arrays.asList("张伟"), note("14").get("praise"));
	}

	@Test
	public void mediaTilesOpenTheImageTheAudioPlayerAndTheVideoAndTheAvatarTheProfile() throws Exception {
		String image = server.store.url("guide1.png");
		// keepFile stores the bytes and returns their URL; the three media fields give three tiles
		// in the row's grid.
		String audio = server.store.keepFile(new byte[] {1, 2, 3}, "voice.amr");
		String video = server.store.keepFile(new byte[] {4, 5, 6}, "clip.mp4");
		note("1").put("pic1", image);
		note("1").put("audio", audio);
		note("1").put("video", video);
		NoteBookActivity screen = list(null, null);
		Run.until(() -> count(screen) == 2);
		GridView grid = (GridView) row(1).findViewById(R.id.grdiView);
		assertEquals(3, grid.getChildCount());

		View tile = grid.getChildAt(0);
		grid.performItemClick(tile, 0, 0);
		Intent shown = Run.started(SpaceImageDetailActivity.class);
		assertEquals(image, shown.getStringExtra("images"));
		int[] at = new int[2];
		tile.getLocationOnScreen(at);
		// The image intent carries the tile's on-screen y position and its size, and the full
		// image view polls until its drawable is loaded.
		assertEquals(at[1], shown.getIntExtra("locationY", -1));
		assertTrue(shown.getIntExtra("width", 0) > 0);
		assertEquals(tile.getHeight(), shown.getIntExtra("height", 0));
		SpaceImageDetailActivity big = Run.open(SpaceImageDetailActivity.class, shown).get();
		ViewGroup root = (ViewGroup) ((ViewGroup) big.findViewById(android.R.id.content)).getChildAt(0);
		ImageView picture = (ImageView) root.getChildAt(0);
		Run.until(() -> picture.getDrawable() != null);

		grid.performItemClick(grid.getChildAt(1), 1, 0);
		// Registering the audio URL with a 1000 ms duration lets the shadow player prepare it,
		// which enables the start button.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1000, 0));
		PlayNetworkAudioActivity player = open(PlayNetworkAudioActivity.class);
		View start = player.findViewById(R.id.StartButton);
		Run.until(start::isEnabled);
		start.performClick();
		MediaPlayer mp = (MediaPlayer) field(player, PlayNetworkAudioActivity.class, "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());

		grid.performItemClick(grid.getChildAt(2), 2, 0);
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertEquals(video, play.getDataString());

		row(1).findViewById(R.id.headImageView).performClick();
		assertEquals("1", Run.started(ProfileActivity.class).getStringExtra("userid"));
	}

	@Test
	public void theSearchScreenPagesAndItsDetailOffersCommentAndPraiseToOthersAndStatusToTheAuthor()
			throws Exception {
		// The search screen opens with its box already visible; its search for 展会 pages 10 then 11
		// results.
		RecordSearchActivity search = Run.open(RecordSearchActivity.class, null).get();
		EditText box = (EditText) search.findViewById(R.id.actionbar_compat_edit_text);
		assertEquals(View.VISIBLE, box.getVisibility());
		box.setText("展会");
		search.findViewById(R.id.searchImageView).performClick();
		Run.until(() -> count(search) == 10);
		pull(search, true);
		Run.until(() -> count(search) == 11);

		ListView lv = rows(search);
		// Position 1 follows the header, so this opens record 14, another user's record: no status
		// radio group, but praise and comment.
		lv.performItemClick(null, 1, 0);
		RecordDetailActivity detail = open(RecordDetailActivity.class);
		Run.until(() -> "展会筹备第11项".equals(text(detail, R.id.contentTextView)));
		assertEquals("赵敏", text(detail, R.id.nameTextView));
		assertEquals(View.GONE, detail.findViewById(R.id.taskRadioGroup).getVisibility());
		detail.findViewById(R.id.praiseTextView).performClick();
		Run.until(() -> "赞成功".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) detail.findViewById(R.id.commentEditText)).setText("加油");
		detail.findViewById(R.id.sendButton).performClick();
		Run.until(detail::isFinishing);
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((List<?>) note("14").get("commentlist")).size());

		// This search finds only user 1's own record 1; its detail offers the status group, starts
		// on immediately, and complete stores "2".
		box.setText("客户方案");
		search.findViewById(R.id.searchImageView).performClick();
		Run.until(() -> count(search) == 1);
		lv.performItemClick(null, 1, 0);
		RecordDetailActivity own = open(RecordDetailActivity.class);
		assertEquals(View.VISIBLE, own.findViewById(R.id.taskRadioGroup).getVisibility());
		Run.until(() -> ((RadioButton) own.findViewById(R.id.immediatelyRadioButton)).isChecked());
		own.findViewById(R.id.completeRadioButton).performClick();
		Run.until(own::isFinishing);
		assertEquals("2", note("1").get("status"));

		// nothing found empties the list; a pull-up that fails ends
		box.setText("没有的词");
		search.findViewById(R.id.searchImageView).performClick();
		Run.until(() -> count(search) == 0);
		AppServer.stop();
		PullToRefreshListView view = (PullToRefreshListView) search.findViewById(R.id.listview);
		// setRefreshing puts the view into its refreshing state, so the failed pull up with the
		// server stopped must end that state.
		view.setRefreshing(false);
		pull(search, true);
		Run.until(() -> !view.isRefreshing());
	}

	/** The list and its older twin, which works the same. */
	private static final List<Class<? extends Activity>> LISTS = Arrays.asList(NoteBookActivity.class,
			RememberBookActivity.class);

	/**
	 * Unlike list(), this does not set page, so row() and send() cannot be used on these screens.
	 */
	private ActivityController<? extends Activity> listOf(Class<? extends Activity> cls, String userid, String from) {
		return Run.open(cls, new Intent(app, cls).putExtra("userid", userid).putExtra("from", from));
	}

	/** Searches 展会 and pulls up its second page: 12 rows. */
	private void searchTwoPages(Activity screen) throws Exception {
		// With record 1 changed to match, 展会 finds 12 records: 10 on page one and 2 on page two.
		search(screen, "展会");
		EditText box = (EditText) screen.findViewById(R.id.actionbar_compat_edit_text);
		Run.until(() -> box.getVisibility() == View.GONE);
		pull(screen, true);
		Run.until(() -> count(screen) == 12);
	}

	/** The plain list's first page is shown, and pulling up adds its second: 赵敏's one older record. */
	private void pagesFromOne(Activity screen) throws Exception {
		Run.until(() -> count(screen) == 10);
		pull(screen, true);
		Run.until(() -> count(screen) == 11);
	}

	@Test
	public void aListShownAgainOrReloadedForItsDetailPagesThePlainListFromItsFirstPage() throws Exception {
		// Each of the two classes runs with and without from=comment, four runs in all: a detail
		// result, and then a full stop and restart, must both bring back the plain list from page
		// one.
		note("1").put("content", "展会场地"); // the search's page 2 now holds two records, 赵敏's list's one
		for (Class<? extends Activity> cls : LISTS) {
			for (String from : Arrays.asList(null, "comment")) {
				ActivityController<? extends Activity> list = listOf(cls, "4", from);
				Activity screen = list.get();
				Run.until(() -> count(screen) == 10);
				searchTwoPages(screen);
				// Sends the detail request code with RESULT_OK, as when a detail screen returns.
				shadowOf(screen).callOnActivityResult(NoteBookActivity.NOTEDETAIL_REQUESTCODE, Activity.RESULT_OK, null);
				pagesFromOne(screen);
				searchTwoPages(screen);
				list.pause().stop().restart().resume();
				pagesFromOne(screen);
			}
		}
	}

	@Test
	public void anEmptyFirstPageAndItsCacheLeaveTheListEmpty() {
		// Replaces the notelist handler so every list request returns an empty page; the forced
		// fetch and the later cache-backed open must both show 0 rows.
		server.on("notelist", (req, store) -> AppServer.ok(new ArrayList<>()));
		for (Class<? extends Activity> cls : LISTS) {
			Activity screen = listOf(cls, "4", "comment").get();
			Run.until(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(0, count(screen));
			assertEquals(0, count(listOf(cls, "4", null).get()));
		}
	}

	@Test
	public void aFailedSearchPageEndsThePull() throws Exception {
		List<Activity> screens = new ArrayList<>();
		for (Class<? extends Activity> cls : LISTS) {
			Activity screen = listOf(cls, null, null).get();
			Run.until(() -> count(screen) == 2);
			search(screen, "展会");
			Run.until(() -> count(screen) == 10);
			screens.add(screen);
		}
		// Both screens were searched while the server was running; it is stopped once, and each
		// screen's next pull up must still end its refresh.
		AppServer.stop();
		for (Activity screen : screens) {
			PullToRefreshListView view = (PullToRefreshListView) screen.findViewById(R.id.listview);
			view.setRefreshing(false);
			pull(screen, true);
			Run.until(() -> !view.isRefreshing());
		}
	}

	/** Hands the list an audio event as EventBus does, which would only log what it throws. */
	private static void audio(Activity list, int id, String message) throws Exception {
		// Called through reflection, so an exception thrown by onEvent reaches the test as an
		// InvocationTargetException and fails it.
		list.getClass().getMethod("onEvent", MessageEvent.class).invoke(list, new MessageEvent(id, message, null));
	}

	private static MediaPlayer play(Activity list, String audio) throws Exception {
		// play sends event 5 with the URL, runs the looper, then sends event 6, and returns the
		// player the list keeps in its mediaPlayer field.
		audio(list, 5, audio);
		shadowOf(Looper.getMainLooper()).idle();
		audio(list, 6, "bofang");
		return (MediaPlayer) field(list, list.getClass(), "mediaPlayer");
	}

	@Test
	public void theListsPlayerTakesAnotherRecordingAndPlaysAgainWhenTheListComesBack() throws Exception {
		String first = "http://example.invalid/a.amr", second = "http://example.invalid/b.amr";
		for (String audio : Arrays.asList(first, second)) {
			// Both URLs are registered with a 1000 ms duration so the shadow player accepts either
			// source.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		for (Class<? extends Activity> cls : LISTS) {
			ActivityController<? extends Activity> list = listOf(cls, null, null);
			MediaPlayer mp = play(list.get(), first);
			// a device's player refuses a call in the wrong state
			shadowOf(mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			play(list.get(), second);
			// The same MediaPlayer instance is moved to the second source and is started again.
			assertEquals(DataSource.toDataSource(second), shadowOf(mp).getDataSource());
			assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
			list.pause().stop();
			// Event 8 arrives while the list is stopped; after restart and resume the first
			// recording must still start.
			audio(list.get(), 8, "关闭");
			list.restart().resume();
			assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(play(list.get(), first)).getState());
		}
	}

	@Test
	public void theOlderTwinsStayDeclared() throws Exception {
		for (Class<?> cls : new Class<?>[] {RememberBookActivity.class, NotepadActivity.class}) {
			// getActivityInfo throws when the component is not declared in the manifest, which
			// fails the test; its return value is not used.
			app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0);
		}
	}
}
