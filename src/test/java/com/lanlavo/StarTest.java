/*
 * Runs the star tab of MainActivity (tab index 2) against the replacement server: loading the list
 * and reloading it by pulling down, praise, choosing and sending a comment, the comment words kept
 * on the device, and sharing a screenshot. Most tests log in as account 1 through starTab and wait
 * for the two seeded stars; helpers find a row by the name it shows, feed touch events to the
 * pull-to-refresh list, and read the server's "stars" rows. A test changes the server's behaviour
 * for one call with server.on, either recording requests or answering with AppServer.fail.
 */
package com.lanlavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import appserver.AppServer;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanlavo.adapter.star.StarAdapter;
import com.lanlavo.content.HttpsClientStar;
import com.lanlavo.model.BaseResult;
import com.lanlavo.ui.MainActivity;
import com.lanlavo.ui.StarFragment;
import com.lanlavo.ui.more.user.ModifyPhoneNumberActivity;
import com.lanlavo.ui.star.SelectCommentActivity;
import com.lanlavo.util.WQUIResponseHandler;

import org.apache.http.Header;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The star list (明星榜): list, praise, comments and sharing. */
@RunWith(RobolectricTestRunner.class)
public class StarTest {

	private AppServer server;
	/**
	 * Kept as the controller; each use goes through get().
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		server = Run.server();
		// No login here: the phone-number test needs the tab as an unbound device sees it, and
		// starTab logs in itself.
		main = Run.main(null);
	}

	@After
	public void tearDown() {
		Run.closeAll();
	}

	/** Logs in as 张伟 (account 1) and opens the star tab, waiting for its list. */
	private void starTab() {
		// Login comes before the tab opens; without it the tab shows its set-phone panel instead
		// of the list.
		Run.login("13800000001", "123456");
		openTab();
		Run.until(() -> adapter().getCount() == 2);
	}

	private View openTab() {
		main.get().setCurrentTab(2);
		// The fragment and its view appear only after the looper has run, so they are waited for.
		Run.until(() -> fragment() != null && fragment().getView() != null);
		return fragment().getView();
	}

	private StarFragment fragment() {
		return (StarFragment) main.get().getSupportFragmentManager().findFragmentByTag("StarFragment");
	}

	private PullToRefreshListView list() {
		return (PullToRefreshListView) fragment().getView().findViewById(R.id.listview);
	}

	private StarAdapter adapter() {
		ListView listView = list().getRefreshableView();
		// The pull-to-refresh ListView wraps the adapter in a HeaderViewListAdapter for its
		// header, so it is unwrapped to reach the StarAdapter.
		return (StarAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
	}

	/** The row the list shows for the star with this name. */
	private View row(String name) {
		ListView listView = list().getRefreshableView();
		// Children exist only after layout; only rows currently laid out are searched, so a star
		// that was not laid out throws here.
		Run.until(() -> !listView.isLayoutRequested());
		for (int i = 0; i < listView.getChildCount(); i++) {
			TextView nameView = listView.getChildAt(i).findViewById(R.id.nameTextView);
			if (nameView != null && name.equals(nameView.getText().toString())) {
				return listView.getChildAt(i);
			}
		}
		throw new AssertionError("no row for " + name);
	}

	/** Drags the list down past its header and lets go, as a finger would. */
	private void pullDown() {
		long t = SystemClock.uptimeMillis();
		// One finger goes down at y 10, moves to 40, 50 and 600, and lifts at 600, 50 ms apart;
		// the jump to 600 drags far past the header so the release starts a refresh.
		int[] ys = {10, 40, 50, 600, 600};
		for (int i = 0; i < ys.length; i++) {
			// The first event is ACTION_DOWN, the last ACTION_UP, and the ones between
			// ACTION_MOVE.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 50, ys[i], 0));
		}
		assertTrue(list().isRefreshing());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static List<String> comments(View row) {
		return Run.texts(row.findViewById(R.id.commentListView));
	}

	private Map<String, Object> star(String userid) {
		// The first "stars" row whose userid matches.
		return server.store.find("stars", "userid", userid);
	}

	@Test
	public void theListShowsTheStarsAndPullDownReloadsIt() {
		starTab();
		View li = row("李娜");
		assertEquals("本季度技术之星", text(li, R.id.markTextView));
		assertNotNull(((ImageView) li.findViewById(R.id.headImageView)).getDrawable());
		assertEquals(2, ((ViewGroup) li.findViewById(R.id.meadlLinearLayout)).getChildCount());
		assertEquals("王强", text(li, R.id.praiseUserTextView));
		assertEquals(List.of("王强:干得漂亮"), comments(li));
		// 赵敏 starts with no praise and no comments, so the block holding them is hidden; after a
		// comment it shows.
		assertEquals(View.GONE, row("赵敏").findViewById(R.id.starLinearLayout).getVisibility());
		WQApplication app = (WQApplication) RuntimeEnvironment.getApplication();
		// The adapter and the application hold the same list object, and a reload keeps it that
		// way.
		assertSame(adapter().getStarList(), app.getStarList());

		((List<Object>) star("4").get("praise")).add("3");
		pullDown();
		Run.until(() -> !list().isRefreshing());
		assertEquals("王强", text(row("赵敏"), R.id.praiseUserTextView));
		assertSame(adapter().getStarList(), app.getStarList());

		// a refused reload ends the refresh too, and keeps the rows
		server.on("starcommentlist", (req, store) -> AppServer.fail(-2, "请求数不正确"));
		pullDown();
		Run.until(() -> !list().isRefreshing());
		assertEquals(2, adapter().getCount());
	}

	@Test
	public void withoutAPhoneNumberTheTabOffersToSetOneAndTheListComesOnceItIsSet() {
		View tab = openTab();
		// Before any login the set-phone panel shows and the list stays hidden.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.noLoginLinearLayout).getVisibility());
		assertEquals(View.GONE, list().getVisibility());
		tab.findViewById(R.id.setPhoneButton).performClick();
		Run.started(ModifyPhoneNumberActivity.class);

		List<String> sent = new ArrayList<>();
		// Records each starcomment request and refuses it; the empty list at the end shows the
		// broadcast and the reload sent no comment.
		server.on("starcomment", (req, store) -> {
			sent.add(req.get("id") + ":" + req.get("content"));
			return AppServer.fail(-2, "请求数不正确");
		});
		// as ModifyPhoneNumberActivity tells the tab once a number is set
		Intent intent = new Intent(StarFragment.ACTION_NAME);
		intent.putExtra("frommodify", true);
		main.get().sendBroadcast(intent);
		// The broadcast alone is enough for the tab to load both stars.
		Run.until(() -> adapter().getCount() == 2);
		assertEquals(View.GONE, tab.findViewById(R.id.noLoginLinearLayout).getVisibility());
		pullDown();
		Run.until(() -> !list().isRefreshing());
		assertEquals(List.of(), sent);
	}

	@Test
	public void praiseAddsTheUserToTheRowAndTheServerCountsEachUserOnce() {
		starTab();
		row("赵敏").findViewById(R.id.praiseTextView).performClick();
		Run.until(() -> "赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("张伟", text(row("赵敏"), R.id.praiseUserTextView));
		// The server keeps praise as a list of user ids, here only user 1.
		assertEquals(List.of("1"), star("4").get("praise"));

		int[] code = {0};
		// Praises the same star again as the same user, outside the UI; code stays 0 until the
		// Recorder gets an answer.
		HttpsClientStar.sendPraise(main.get(), "4", new Recorder(code));
		Run.until(() -> code[0] != 0);
		// Any code but 1 passes, and the stored praise must still hold user 1 only once.
		assertTrue(code[0] != 1);
		assertEquals(List.of("1"), star("4").get("praise"));
	}

	@Test
	public void aChosenCommentIsSentAndJoinsTheRow() {
		starTab();
		row("赵敏").findViewById(R.id.commentTextView).performClick();
		Intent intent = Run.started(SelectCommentActivity.class);
		assertEquals("4", intent.getStringExtra("userId"));
		// The row's comment button passes the star's userid and a number in the intent.
		assertEquals(1, intent.getIntExtra("number", -1));
		SelectCommentActivity select = Run.open(SelectCommentActivity.class, intent).get();
		ListView words = select.findViewById(R.id.list);
		Run.until(() -> words.getAdapter().getCount() == 3);
		// Position 1 is the second word, 向你学习; the restart test shows item 0 is 干得漂亮.
		words.performItemClick(null, 1, 1);
		assertTrue(select.isFinishing());
		Run.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		View zhao = row("赵敏");
		assertEquals(View.VISIBLE, zhao.findViewById(R.id.starLinearLayout).getVisibility());
		assertEquals(List.of("张伟:向你学习"), comments(zhao));
		// The server stores each comment as the commenter's id plus the chosen words.
		assertEquals(List.of(Map.of("fromuserid", "1", "comment", "向你学习")), star("4").get("commentlist"));
	}

	@Test
	public void theCommentWordsAreKeptInStarCommentAndReadFromThereLaterAndAfterARestart() {
		Intent intent = new Intent(main.get(), SelectCommentActivity.class).putExtra("userId", "4");
		ListView words = Run.open(SelectCommentActivity.class, intent).get().findViewById(R.id.list);
		Run.until(() -> words.getAdapter().getCount() == 3);
		// Loading the words once also writes them to the comment file.
		assertTrue(HttpsClientStar.isCommentFileExists());

		AppServer.stop();
		// Clearing the static comment_file and stopping the server mean the words can come only
		// from the file the app finds again.
		HttpsClientStar.comment_file = null;
		RuntimeEnvironment.getApplication().onCreate(); // the app starts again, with no network
		ListView again = Run.open(SelectCommentActivity.class, intent).get().findViewById(R.id.list);
		// Checked without waiting: with no network, the list is filled from the file as the screen
		// starts.
		assertEquals(3, again.getAdapter().getCount());
		assertEquals("干得漂亮", again.getAdapter().getItem(0));
	}

	@Test
	public void shareStoresAScreenshotAndOffersTheShareUrl() {
		starTab();
		ShadowContentResolver media = shadowOf(main.get().getContentResolver());
		// Fixes the id of the next media insert, so the screenshot's insert matches the uri shot
		// and its bytes go to the stream registered for it.
		media.setNextDatabaseIdForInserts(0);
		Uri shot = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		media.registerOutputStream(shot, jpeg);
		row("赵敏").findViewById(R.id.shareTextView).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The share text is the star's url ending in its userid, 4.
		assertEquals("http://example.com/star/4", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("image/jpg", send.getType());
		assertEquals(shot, send.getParcelableExtra(Intent.EXTRA_STREAM));
		// Non-empty bytes show the screenshot was actually written to the media store.
		assertTrue(jpeg.size() > 0);
	}

	/** Keeps the answer's code, and shows no dialog. */
	private static class Recorder extends WQUIResponseHandler<BaseResult<?>> {
		/**
		 * The caller's one-element array; the handler writes the answer's code into it, where the
		 * Run.until lambda reads it.
		 */
		private final int[] code;

		Recorder(int[] code) {
			// Built with no context, and the empty tipText below stands for no progress text.
			super(null);
			this.code = code;
		}

		@Override
		public String tipText() {
			return "";
		}

		@Override
		public void onSuccess(int status, Header[] headers, String raw, BaseResult<?> result) {
			// Stores the code of whatever answer arrives, so the test can tell an accepted praise
			// (1) from a refused one.
			code[0] = result.getSuccesscode();
		}
	}
}
